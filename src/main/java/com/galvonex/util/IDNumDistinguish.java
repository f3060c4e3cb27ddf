package com.galvonex.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Checks an 18-digit mainland resident ID number (GB 11643): 17 digits, a birth date at digits
 * 7-14, and a check character computed from the first 17 digits.
 */
public class IDNumDistinguish {

	private static final int[] WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	private static final String CHECK_CHARS = "10X98765432";

	/**
	 * "" when the number is valid, otherwise the reason it is not.
	 */
	public static String IDCardValidate(String IDStr) {
		// IDStr must not be null; length() throws on null before any check is made.
		if (IDStr.length() != 18) {
			return "身份证号码长度应该为18位。";
		}
		String first17 = IDStr.substring(0, 17);
		if (!first17.matches("\\d{17}")) {
			return "身份证号码除最后一位外，都应为数字。";
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		// Strict parsing: without it a day 31 in a 30-day month would roll over into the next
		// month instead of failing.
		format.setLenient(false);
		try {
			Date birthday = format.parse(IDStr.substring(6, 14));
			if (birthday.after(new Date())) {
				return "身份证出生日期不在有效范围。";
			}
		} catch (ParseException e) {
			return "身份证出生日期无效。";
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (first17.charAt(i) - '0') * WEIGHTS[i];
		}
		// The weighted sum picks the expected last character, e.g. a sum of 24 gives 24 % 11 = 2,
		// which is 'X'.
		char check = CHECK_CHARS.charAt(sum % 11);
		// Upper-casing lets a lowercase x pass as the check character.
		if (Character.toUpperCase(IDStr.charAt(17)) != check) {
			return "身份证无效，不是合法的身份证号码。";
		}
		return "";
	}
}
