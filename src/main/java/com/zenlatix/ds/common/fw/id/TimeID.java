package com.zenlatix.ds.common.fw.id;

/**
 * Identifiers from the clock: each one is the current time in milliseconds, or one more than the
 * last when the clock has not moved on, so they only grow.
 */
public class TimeID {

	private long last;

	public synchronized long next() {
		last = Math.max(System.currentTimeMillis(), last + 1);
		return last;
	}
}
