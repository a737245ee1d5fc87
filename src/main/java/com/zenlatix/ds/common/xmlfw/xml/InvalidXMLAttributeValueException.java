package com.zenlatix.ds.common.xmlfw.xml;

/**
 * Thrown when an XML attribute value holds characters XML does not allow.
 */
public class InvalidXMLAttributeValueException extends IllegalArgumentException {

	private static final long serialVersionUID = 1L;

	public InvalidXMLAttributeValueException(String value) {
		super(Messages.getString("InvalidXMLAttributeValueException", value));
	}
}
