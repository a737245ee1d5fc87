package com.zenlatix.ds.common.fw.util;

/**
 * A length of time, written as hours, minutes, seconds and milliseconds.
 */
public class TimePeriod {

	private final long millis;

	public TimePeriod(long millis) {
		this.millis = millis;
	}

	public long getMillis() {
		return millis;
	}

	@Override
	public String toString() {
		long rest = Math.abs(millis);
		return String.format("%s%d:%02d:%02d.%03d", millis < 0 ? "-" : "", rest / 3600000, rest / 60000 % 60,
				rest / 1000 % 60, rest % 1000);
	}
}
