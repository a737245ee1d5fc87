package com.zenlatix.ds.dp.share.adapter.common;

/**
 * Helpers for long-running operations.
 */
public class DataProcessingUtil {

	private DataProcessingUtil() {
	}

	/**
	 * Stops an operation whose thread was interrupted (the script was stopped).
	 */
	public static void checkInterrupted() throws InterruptedException {
		if (Thread.interrupted()) {
			throw new InterruptedException();
		}
	}
}
