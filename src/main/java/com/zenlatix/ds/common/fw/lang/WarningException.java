package com.zenlatix.ds.common.fw.lang;

/**
 * Reports that an operation completed but with a warning the user should see: a title and a
 * message.
 */
public class WarningException extends Exception {

	private static final long serialVersionUID = 1L;

	private final String title;

	public WarningException(String title, String message) {
		super(message);
		this.title = title;
	}

	public String getTitle() {
		return title;
	}
}
