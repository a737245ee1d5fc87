package com.zenlatix.ds.common.xmlfw.xml;

/**
 * Thrown when an XML name holds characters XML does not allow.
 */
public class InvalidXMLNameException extends IllegalArgumentException {

	private static final long serialVersionUID = 1L;

	public InvalidXMLNameException(String value) {
		super(Messages.getString("InvalidXMLNameException", value));
	}
}
