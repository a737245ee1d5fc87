package com.zenlatix.ds.common.xmlfw.xml;

/**
 * Thrown when an XML content holds characters XML does not allow.
 */
public class InvalidXMLContentException extends IllegalArgumentException {

	private static final long serialVersionUID = 1L;

	public InvalidXMLContentException(String value) {
		super(Messages.getString("InvalidXMLContentException", value));
	}
}
