package com.zenlatix.ds.common.fw.xml;

/**
 * XML that does not validate; the message lists every error found, one per line.
 */
public class ValidationException extends XMLException {

	private static final long serialVersionUID = 1L;

	private final String[] errors;

	public ValidationException(String[] errors) {
		super(String.join(System.lineSeparator(), errors));
		this.errors = errors.clone();
	}

	public String[] getErrors() {
		return errors.clone();
	}
}
