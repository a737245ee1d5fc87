/*
 * Holds the record processors' checkpoint tuning: the interval between checkpoints, the sleep
 * after throttling and the attempt count. createRecordProcessorProperties reads these from a
 * Properties object, and each key that is missing or fails to parse falls back to its own default
 * independently.
 */
package com.zenlatix.ds.trigger.amazon.kinesis;

import java.util.Properties;

class AmazonKinesisTriggerRecordProcessorProperties {
	private static final String KEY_CHECKPOINT_INTERVAL_MILLIS = "trigger.amazon.kinesis.checkpoint.interval.millis";
	private static final String KEY_BACKOFF_TIME_IN_MILLIS = "trigger.amazon.kinesis.checkpoint.backoff.time.in.millis";
	private static final String KEY_CHECKPOINT_RETRY_TIMES = "trigger.amazon.kinesis.checkpoint.retry.times";
	/**
	 * Defaults are 60000 ms between checkpoints, 3000 ms backoff and 10 attempts.
	 */
	private static final long DEFAULT_CHECKPOINT_INTERVAL_MILLIS = 60 * 1000;
	private static final long DEFAULT_BACKOFF_TIME_IN_MILLIS = 3 * 1000;
	private static final int DEFAULT_CHECKPOINT_RETRY_TIMES = 10;

	private final long checkpointIntervalMills;
	private final long checkpointBackoffTimeInMills;
	private final int checkpointRetryTimes;

	public AmazonKinesisTriggerRecordProcessorProperties(long checkPointIntervalMills,
			long checkPointBackoffTimeInMills, int retries) {
		this.checkpointIntervalMills = checkPointIntervalMills;
		this.checkpointBackoffTimeInMills = checkPointBackoffTimeInMills;
		this.checkpointRetryTimes = retries;
	}

	public long getCheckPointIntervalMills() {
		return checkpointIntervalMills;
	}

	public long getCheckPointBackoffTimeInMills() {
		return checkpointBackoffTimeInMills;
	}

	public int getRetries() {
		return checkpointRetryTimes;
	}

	static AmazonKinesisTriggerRecordProcessorProperties createRecordProcessorProperties(Properties props) {
		return new AmazonKinesisTriggerRecordProcessorProperties(
				tryToGetProperty(props, KEY_CHECKPOINT_INTERVAL_MILLIS, Long::parseLong,
						DEFAULT_CHECKPOINT_INTERVAL_MILLIS),
				tryToGetProperty(props, KEY_BACKOFF_TIME_IN_MILLIS, Long::parseLong, DEFAULT_BACKOFF_TIME_IN_MILLIS),
				tryToGetProperty(props, KEY_CHECKPOINT_RETRY_TIMES, Integer::parseInt,
						DEFAULT_CHECKPOINT_RETRY_TIMES));
	}

	/**
	 * Returns defaultValue when the key is absent or the parser throws NumberFormatException.
	 * Example: "abc" for the retry key gives 10, while "-5" parses and is kept, since no range is
	 * checked.
	 */
	private static <R> R tryToGetProperty(Properties props, String key, ThrowableMapper<String, R> mapper,
			R defaultValue) {
		var prop = props.getProperty(key);
		if (prop == null) {
			return defaultValue;
		}

		try {
			return mapper.apply(prop);
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	/**
	 * Declaring NumberFormatException lets Long::parseLong and Integer::parseInt be passed as
	 * method references.
	 */
	private interface ThrowableMapper<T, R> {
		R apply(T value) throws NumberFormatException;
	}
}
