package com.zenlatix.ds.dp.oauth2.common;

/**
 * Common exception of OAuth 2.0 framework when something unexpected in OAuth 2.0 processing occurs.
 * This exception is used to wrap exception occurred on client side.
 */
public class OAuth2ProblemException extends Exception {
	
	/**
	 * e must not be null, because its message is read immediately.
	 */
	public OAuth2ProblemException(Exception e) {
		// keeps message and stack trace only, not the exception as cause
		super(e.getMessage());
		setStackTrace(e.getStackTrace());
	}
}
