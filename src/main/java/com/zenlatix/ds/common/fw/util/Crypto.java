package com.zenlatix.ds.common.fw.util;

import com.zenlatix.ds.common.fw.LocalSystem;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the passwords that settings files store. The text is sealed with AES/GCM under the
 * installation's own key, conf/crypto.key (made on first use), and written as Base64 of the IV
 * followed by the cipher text. A null value stays null.
 */
public final class Crypto {

	private static final String KEY_FILE = "crypto.key";
	private static final int IV_LENGTH = 12;
	private static SecretKey key;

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
			cipher.init(Cipher.ENCRYPT_MODE, getKey(), new GCMParameterSpec(128, iv));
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
			cipher.init(Cipher.DECRYPT_MODE, getKey(), new GCMParameterSpec(128, in, 0, IV_LENGTH));
			return new String(cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH), StandardCharsets.UTF_8);
		} catch (GeneralSecurityException e) {
			throw new IllegalArgumentException("Not an encrypted value.", e);
		}
	}

	private static synchronized SecretKey getKey() throws GeneralSecurityException {
		if (key == null) {
			File file = new File(LocalSystem.getConfDir(), KEY_FILE);
			try {
				if (file.isFile()) {
					key = new SecretKeySpec(Base64.getDecoder().decode(Files.readAllBytes(file.toPath())), "AES");
				} else {
					KeyGenerator generator = KeyGenerator.getInstance("AES");
					generator.init(128);
					key = generator.generateKey();
					file.getParentFile().mkdirs();
					Files.write(file.toPath(), Base64.getEncoder().encode(key.getEncoded()));
				}
			} catch (IOException e) {
				throw new GeneralSecurityException("Cannot read or write " + file, e);
			}
		}
		return key;
	}
}
