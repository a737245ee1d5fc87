package com.zenlatix.ds.common.fw.util;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HexFormat;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the passwords that settings files store and that clients hand to the server. The text
 * is sealed with AES/GCM under the program's own key, the same in every installation (a value a
 * client seals opens on the server and back), and written as Base64 of the IV followed by the
 * cipher text. A null value stays null.
 */
public final class Crypto {

	private static final int IV_LENGTH = 12;
	private static final SecretKey KEY = new SecretKeySpec(HexFormat.of().parseHex("f2c5362aa455cad352d47d5d29e59f83"), "AES");

	private Crypto() {
	}

	public static String encrypt(String value) {
		if (value == null) {
			return null;
		}
		try {
			byte[] iv = new byte[IV_LENGTH];
			new SecureRandom().nextBytes(iv);
			Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
			cipher.init(Cipher.ENCRYPT_MODE, KEY, new GCMParameterSpec(128, iv));
			byte[] sealed = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
			byte[] out = new byte[iv.length + sealed.length];
			System.arraycopy(iv, 0, out, 0, iv.length);
			System.arraycopy(sealed, 0, out, iv.length, sealed.length);
			return Base64.getEncoder().encodeToString(out);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Reverses {@link #encrypt(String)}; fails with IllegalArgumentException on any other text. */
	public static String decrypt(String value) {
		if (value == null) {
			return null;
		}
		try {
			byte[] in = Base64.getDecoder().decode(value);
			if (in.length <= IV_LENGTH) {
				throw new IllegalArgumentException("Not an encrypted value.");
			}
			Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
			cipher.init(Cipher.DECRYPT_MODE, KEY, new GCMParameterSpec(128, in, 0, IV_LENGTH));
			return new String(cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH), StandardCharsets.UTF_8);
		} catch (GeneralSecurityException e) {
			throw new IllegalArgumentException("Not an encrypted value.", e);
		}
	}
}
