package com.galvonex.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encryption shared by the app and its server: request and reply bodies are AES/ECB/PKCS5Padding
 * over their UTF-8 bytes with the 16-byte key keyString, carried as Base64 text.
 */
public class EncryptUtil {

	/** The key text; also sent as "random" with the login and password requests. */
	public static String keyString = "e7Xq3LmA9pW2sKd5";

	private static final String ABNORMAL = "ABNORMAL";

	/** Encrypts a request body. */
	public static String requestSecret(String plain) {
		try {
			return Base64Encoder.GetEncoded(cipher(Cipher.ENCRYPT_MODE).doFinal(plain.getBytes("UTF-8")));
		} catch (Exception e) {
			// Failures are rethrown unchecked, and the callers shown do not catch them.
			throw new IllegalStateException(e);
		}
	}

	/** Decrypts a reply body; "ABNORMAL" when the text can't be read. */
	public static String decryptSecret(String text) {
		try {
			// Bad Base64 length, bad padding or a different key all end here. Callers test for
			// "ABNORMAL" rather than catching an exception.
			return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64Decoder.GetDecoded(text)), "UTF-8");
		} catch (Exception e) {
			return ABNORMAL;
		}
	}

	/** The same cipher as requestSecret (used on the md5 of a password). */
	public static String aesEncrypt(String plain) {
		return requestSecret(plain);
	}

	/** Lower-case md5 hex of the UTF-8 bytes. */
	public static String md5Encrypt(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// %02x keeps leading zeros, so the result is always 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Lower-case md5 hex of the UTF-8 bytes. */
	public static String getmd5(String s) {
		return md5Encrypt(s);
	}

	/** The bitmap as JPEG, Base64 text. */
	public static String bitmapToBase64(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Quality is 100. Base64 then adds a third to the size, so 30,000 JPEG bytes become 40,000
		// characters.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		return Base64Encoder.GetEncoded(out.toByteArray());
	}

	private static Cipher cipher(int mode) throws Exception {
		// A new Cipher is made per call because Cipher instances are not thread-safe.
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(keyString.getBytes("UTF-8"), "AES"));
		return cipher;
	}
}
