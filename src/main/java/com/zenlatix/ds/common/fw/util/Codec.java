/*
 * Converts bytes to and from text. Base64 writes with the standard encoder and reads with the MIME
 * decoder, which skips line breaks and other characters outside its alphabet. Base32 turns the low
 * 30 bits of an int into six characters.
 */
package com.zenlatix.ds.common.fw.util;

/**
 * Text encodings of binary data.
 */
public final class Codec {

	private Codec() {
	}

	public static final class Base64 {

		private Base64() {
		}

		public static String encode(byte[] data) {
			return java.util.Base64.getEncoder().encodeToString(data);
		}

		public static byte[] decode(String text) {
			return java.util.Base64.getMimeDecoder().decode(text);
		}
	}

	public static final class Base32 {

		private static final char[] LOWER = "abcdefghijklmnopqrstuvwxyz234567".toCharArray();
		private static final char[] UPPER = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567".toCharArray();

		private Base32() {
		}

		/** The low 30 bits of value as six Base32 characters, most significant first. */
		public static char[] encode30bit(int value, boolean lowerCase) {
			char[] alphabet = lowerCase ? LOWER : UPPER;
			char[] out = new char[6];
			// Fills from the right, five bits per step, and drops bits above the thirtieth: 33
			// gives indexes 0,0,0,0,1,1, which in upper case is AAAABB.
			for (int i = 5; i >= 0; i--) {
				out[i] = alphabet[value & 0x1f];
				value >>>= 5;
			}
			return out;
		}
	}
}
