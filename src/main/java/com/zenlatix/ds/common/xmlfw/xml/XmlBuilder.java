package com.zenlatix.ds.common.xmlfw.xml;

/**
 * A handler that builds XML data from the events it receives.
 */
public interface XmlBuilder extends XmlHandler {

	/** The data built; available once endDocument has been received. */
	Object getResult();

	boolean getEndDocumentCalled();
}
