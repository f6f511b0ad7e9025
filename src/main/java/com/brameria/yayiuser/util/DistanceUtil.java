/*
 * Turns a distance in metres, sent as text, into a short label; blank or non-numeric text gives an
 * empty label instead of an exception.
 */
package com.brameria.yayiuser.util;

import java.util.Locale;

/**
 * 距离显示
 */
public class DistanceUtil {

	/**
	 * Formats the distance the server sends, in metres: under 1000 as whole metres ("850m"),
	 * from 1000 on in kilometres with one decimal ("2.3km"). Empty or unreadable text gives "".
	 */
	public static String getDistance(String distance) {
		if (StringUtil.isNullOrEmpty(distance)) {
			return "";
		}
		double meters;
		try {
			meters = Double.parseDouble(distance.trim());
		} catch (NumberFormatException e) {
			return "";
		}
		// The test uses the unrounded value, so "999.6" gives "1000m" and not "1.0km"; "1000"
		// gives "1.0km".
		if (meters < 1000) {
			return Math.round(meters) + "m";
		}
		// Locale.US keeps the decimal separator a dot whatever the device language is.
		return String.format(Locale.US, "%.1fkm", meters / 1000);
	}
}
