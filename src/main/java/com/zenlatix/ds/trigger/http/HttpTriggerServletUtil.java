package com.zenlatix.ds.trigger.http;

/**
 * Checks on the values the HTTP trigger servlet writes into its response.
 */
final class HttpTriggerServletUtil {

	private HttpTriggerServletUtil() {
	}

	/**
	 * An HTTP status code is three digits, 100 to 599.
	 */
	static boolean isValidStatusCode(int statusCode) {
		return statusCode >= 100 && statusCode <= 599;
	}
}
