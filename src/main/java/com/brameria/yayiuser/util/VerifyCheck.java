/*
 * Checks phone and resident ID numbers with regular expressions. ID numbers also need a real birth
 * date that is not in the future and, at 18 characters, a matching weighted check character.
 */
package com.brameria.yayiuser.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 格式校验
 */
public class VerifyCheck {

	/**
	 * Mainland mobile number: 11 digits starting with 1 and 3 to 9.
	 */
	public static boolean isMobilePhoneVerify(String phone) {
		return phone != null && phone.matches("1[3-9]\\d{9}");
	}

	/**
	 * Resident ID number: 18 characters (17 digits, a birth date at 7-14, and the check
	 * character of ISO 7064 mod 11-2, digit or X), or the old 15 digits with a yyMMdd birth date.
	 */
	public static boolean isIDCardVerify(String number) {
		if (number == null) {
			return false;
		}
		if (number.matches("\\d{15}")) {
			// Old 15-digit numbers carry a two-digit year, so "19" is put in front to form the
			// yyyyMMdd that isDate expects.
			return isDate("19" + number.substring(6, 12));
		}
		if (!number.matches("\\d{17}[\\dXx]")) {
			return false;
		}
		if (!isDate(number.substring(6, 14))) {
			return false;
		}
		int[] weights = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
		String checks = "10X98765432";
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			// Only the first 17 digits are weighted. Example: a weighted sum of 132 gives 132 % 11
			// = 0, so the last character must be '1'.
			sum += (number.charAt(i) - '0') * weights[i];
		}
		return checks.charAt(sum % 11) == Character.toUpperCase(number.charAt(17));
	}

	// yyyyMMdd that is a real day, not after today
	private static boolean isDate(String yyyyMMdd) {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		// Non-lenient parsing rejects a day 30 in month 02 instead of rolling it over into the
		// next month.
		format.setLenient(false);
		try {
			Date date = format.parse(yyyyMMdd);
			return !date.after(new Date());
		} catch (ParseException e) {
			return false;
		}
	}
}
