package com.zenlatix.ds.common.fw.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * One-way digests of passwords, salted with the user's id.
 */
public final class Digest {

	private Digest() {
	}

	/** Base64 of SHA-256 over the user id and the password. */
	public static String digest(String userID, String rawPassword) throws NoSuchAlgorithmException {
		MessageDigest digest = MessageDigest.getInstance("SHA-256");
		digest.update(userID.getBytes(StandardCharsets.UTF_8));
		digest.update((byte) 0);
		return Codec.Base64.encode(digest.digest(rawPassword.getBytes(StandardCharsets.UTF_8)));
	}
}
