/*
 * Encodes bytes as Base64 text, turning each group of three bytes into four alphabet characters
 * and padding a short final group with '='.
 */
package com.galvonex.util;

/**
 * Standard Base64 encoding (RFC 4648 alphabet, with padding, no line breaks).
 */
public class Base64Encoder {

	private static final char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
			.toCharArray();

	public static String GetEncoded(byte[] data) {
		// Four characters per started three-byte group; "hi" (0x68 0x69) gives a, G, k, then '='
		// for the missing byte: "aGk=".
		StringBuilder sb = new StringBuilder((data.length + 2) / 3 * 4);
		for (int i = 0; i < data.length; i += 3) {
			int b0 = data[i] & 0xff;
			int b1 = i + 1 < data.length ? data[i + 1] & 0xff : 0;
			int b2 = i + 2 < data.length ? data[i + 2] & 0xff : 0;
			sb.append(ALPHABET[b0 >> 2]);
			sb.append(ALPHABET[((b0 & 0x03) << 4) | (b1 >> 4)]);
			sb.append(i + 1 < data.length ? ALPHABET[((b1 & 0x0f) << 2) | (b2 >> 6)] : '=');
			sb.append(i + 2 < data.length ? ALPHABET[b2 & 0x3f] : '=');
		}
		return sb.toString();
	}
}
