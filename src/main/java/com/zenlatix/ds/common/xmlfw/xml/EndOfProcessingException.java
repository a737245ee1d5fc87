package com.zenlatix.ds.common.xmlfw.xml;

import org.xml.sax.SAXException;

/**
 * Thrown by a handler to stop the parse that drives it; not an error.
 */
public class EndOfProcessingException extends SAXException {

	private static final long serialVersionUID = 1L;

	public EndOfProcessingException() {
		super("End of processing.");
	}
}
