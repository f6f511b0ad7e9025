/*
 * Writes info-level messages under one shared tag.
 */
package com.brameria.yayiuser.util;

import android.util.Log;

/**
 * 日志工具
 */
public class LogUtil {

	private static final String TAG = "yayiuser";

	public static void log(String msg) {
		// String.valueOf turns a null message into "null", so a null message does not fail.
		Log.i(TAG, String.valueOf(msg));
	}
}
