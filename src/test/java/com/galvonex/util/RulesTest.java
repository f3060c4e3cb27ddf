/*
 * Checks the shared utility rules in isolation under Robolectric. These are the request cipher
 * round-trip with its ABNORMAL result on bad input, the MD5 digest, ID-number validation with one
 * message per failed rule, the mobile-number check and server-time formatting. Each assertion pins
 * an exact input to an exact output, so any change to a message string or a format shows up here.
 */
package com.galvonex.util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** The rules that every screen's requests and forms rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	@Test
	public void theRequestCipherReadsBackWhatItWroteAndNothingElse() {
		// The body mixes Chinese text with EncryptUtil.keyString, so the round-trip also covers
		// multibyte characters.
		String body = "M_phone=13800000001&M_Pwd=中文&random=" + EncryptUtil.keyString;
		String sent = EncryptUtil.requestSecret(body);
		assertNotEquals(body, sent);
		assertEquals(body, EncryptUtil.decryptSecret(sent));
		// Text that is not Base64 and valid Base64 of bytes the cipher never produced both decrypt
		// to ABNORMAL instead of throwing.
		assertEquals("ABNORMAL", EncryptUtil.decryptSecret("not a cipher text"));
		assertEquals("ABNORMAL", EncryptUtil.decryptSecret(Base64Encoder.GetEncoded("0123456789abcdef".getBytes())));
		// md5Encrypt returns the standard MD5 digest as lowercase hex.
		assertEquals("e10adc3949ba59abbe56e057f20f883e", EncryptUtil.md5Encrypt("123456"));
	}

	@Test
	public void anIdNumberNeedsEighteenCharactersARealBirthDateAndItsCheckCharacter() {
		// An empty string means the number is valid, and a lowercase x check character is accepted
		// like an uppercase X.
		assertEquals("", IDNumDistinguish.IDCardValidate("33021119880512002X"));
		assertEquals("", IDNumDistinguish.IDCardValidate("33021119880512002x"));
		assertEquals("身份证号码长度应该为18位。", IDNumDistinguish.IDCardValidate("3302111988051200"));
		assertEquals("身份证号码除最后一位外，都应为数字。", IDNumDistinguish.IDCardValidate("3302111988A512002X"));
		// Month 13 and day 32 fail as an invalid birth date, while a birth year beyond the allowed
		// range fails the separate range check.
		assertEquals("身份证出生日期无效。", IDNumDistinguish.IDCardValidate("330211198813320021"));
		assertEquals("身份证出生日期不在有效范围。", IDNumDistinguish.IDCardValidate("330211299901010027"));
		// This number differs from the valid one only in its check character, which produces the
		// last message.
		assertEquals("身份证无效，不是合法的身份证号码。", IDNumDistinguish.IDCardValidate("330211198805120021"));
	}

	@Test
	public void aMobileNumberHasElevenDigitsAndAMobilePrefix() {
		assertTrue(AppUtil.isMobileNO("13800000001"));
		assertTrue(AppUtil.isMobileNO("18912345678"));
		// A leading 1 is not enough: the 12 prefix is rejected, as are ten-digit and twelve-digit
		// numbers.
		assertFalse(AppUtil.isMobileNO("12800000001"));
		assertFalse(AppUtil.isMobileNO("1380000000"));
		assertFalse(AppUtil.isMobileNO("138000000012"));
	}

	@Test
	public void serverTimesAreShownAsDatesAndOtherTextIsLeftAsItIs() {
		assertEquals("2026-05-04 10:20", AppUtil.formatDate("2026-05-04T10:20:30"));
		// formatDateEX keeps the seconds and drops the fraction, whereas formatDate drops the
		// seconds.
		assertEquals("2026-05-04 10:20:30", AppUtil.formatDateEX("2026-05-04T10:20:30.123"));
		// Text that is not a server timestamp passes through formatDate unchanged.
		assertEquals("昨天", AppUtil.formatDate("昨天"));
	}
}
