package com.zenlatix.ds.common.trigger;

/**
 * Texts shared by the trigger dialogs.
 */
public final class TriggerUtil {

	private TriggerUtil() {
	}

	/**
	 * The message shown when plain HTTP is off and requests to the HTTP address are redirected to
	 * the HTTPS one.
	 */
	public static String getHTTPRedirectMessage(String urlForHttp, String urlForHttps) {
		return Messages.getString("TriggerUtil.http.redirect.message", urlForHttp, urlForHttps); //$NON-NLS-1$
	}
}
