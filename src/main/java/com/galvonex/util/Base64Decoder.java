package com.galvonex.util;

import java.io.ByteArrayOutputStream;

/**
 * Standard Base64 decoding (RFC 4648 alphabet). Characters outside the alphabet, such as line
 * breaks, are skipped; decoding stops at the first '='.
 */
public class Base64Decoder {

	private static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

	public static byte[] GetDecoded(String text) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int buffer = 0;
		int bits = 0;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '=') {
				break;
			}
			int value = ALPHABET.indexOf(c);
			if (value < 0) {
				continue;
			}
			// Each character adds 6 bits, and a byte is written once 8 are held. Four characters
			// give 24 bits, which is 3 bytes. Three characters before '=' give 18 bits, which is 2
			// bytes, and the leftover 2 bits are dropped. Bits shifted past 32 are never read.
			buffer = (buffer << 6) | value;
			bits += 6;
			if (bits >= 8) {
				bits -= 8;
				out.write((buffer >> bits) & 0xff);
			}
		}
		return out.toByteArray();
	}
}
