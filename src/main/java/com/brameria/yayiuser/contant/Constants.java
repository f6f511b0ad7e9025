/*
 * The 26 letters A to Z in order, so index 0 is "A" and index 25 is "Z".
 */
package com.brameria.yayiuser.contant;

public class Constants {

	/** Pinyin initials: the keys under which the server groups the cities. */
	public static final String[] chars = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P",
			"Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };
}
