/*
 * Converts between Dates, millisecond counts and text, in the device's time zone. Each call builds
 * its own SimpleDateFormat, so no formatter is shared between calls or threads.
 */
package com.brameria.yayiuser.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期工具
 */
public class DateUtil {

	/**
	 * "yyyy-MM-dd", e.g. "2015-08-20".
	 */
	public static String getyyyy_MM_ddTime(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd").format(date);
	}

	/**
	 * Milliseconds of a "yyyy-MM-dd HH:mm:ss" time in the device's zone; 0 when it does not parse.
	 */
	public static long getMillisecondsFromString(String time) {
		try {
			// A text that parses only partly, with trailing characters, still gives a time; a
			// string with no parsable start gives 0.
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
			return 0;
		}
	}

	public static long getCurrentMilliseconds() {
		return System.currentTimeMillis();
	}

	/**
	 * "HH:mm" of a time in milliseconds, e.g. "14:40".
	 */
	public static String getHHmm(long milliseconds) {
		return new SimpleDateFormat("HH:mm").format(new Date(milliseconds));
	}
}
