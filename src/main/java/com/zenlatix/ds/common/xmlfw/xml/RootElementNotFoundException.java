package com.zenlatix.ds.common.xmlfw.xml;

/**
 * Thrown when a document ends without a root element.
 */
public class RootElementNotFoundException extends IllegalStateException {

	private static final long serialVersionUID = 1L;

	public RootElementNotFoundException() {
		super(Messages.getString("RootElementNotFoundException"));
	}
}
