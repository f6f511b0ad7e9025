/*
 * Blank-text test that other helpers share, such as DistanceUtil before it parses.
 */
package com.brameria.yayiuser.util;

/**
 * 字符串工具
 */
public class StringUtil {

	/**
	 * True for null, "" and text of blanks only.
	 */
	public static boolean isNullOrEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}
}
