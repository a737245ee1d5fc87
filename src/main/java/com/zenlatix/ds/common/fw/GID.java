package com.zenlatix.ds.common.fw;

import java.security.SecureRandom;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Generator of identifiers unique across processes: usable as file and folder names.
 */
public final class GID {

	private static final String PREFIX = Long.toString(System.currentTimeMillis(), 36) + "_"
			+ Long.toString(ProcessHandle.current().pid(), 36) + "_";
	private static final AtomicLong COUNTER = new AtomicLong();
	private static final SecureRandom RANDOM = new SecureRandom();

	private GID() {
	}

	/** A new identifier: start time and id of this process and a counter. */
	public static String nextID() {
		return PREFIX + Long.toString(COUNTER.incrementAndGet(), 36);
	}

	/** A new identifier that cannot be guessed from earlier ones. */
	public static String nextSecureID() throws java.security.GeneralSecurityException {
		return new UUID(RANDOM.nextLong(), RANDOM.nextLong()).toString().replace("-", "");
	}
}
