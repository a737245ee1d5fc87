package com.zenlatix.ds.converter.sort;

/**
 * Tuning of the sort converter, read from system properties on each call:
 * converter.sort.threadCount (1), converter.sort.queueCount (1), converter.sort.queueSizeLimit
 * (rows a queue holds before it is written to a file, 100000) and converter.sort.parallelMerge
 * (false).
 */
final class SortSettings {

	private SortSettings() {
	}

	private static int getInt(String name, int defaultValue) {
		return Math.max(1, Integer.getInteger(name, defaultValue));
	}

	static int getThreadCount() {
		return getInt("converter.sort.threadCount", 1);
	}

	static int getSortingQueueCount() {
		return getInt("converter.sort.queueCount", 1);
	}

	static int getSortingQueueSizeLimit() {
		return getInt("converter.sort.queueSizeLimit", 100000);
	}

	static boolean isSortReadersInParallel() {
		return Boolean.getBoolean("converter.sort.parallelMerge");
	}
}
