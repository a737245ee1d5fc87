package com.zenlatix.ds.common.xmlfw.xml;

/**
 * Reads structured data and reports it to a handler as SAX events.
 */
public interface XmlParser {

	void parse(XmlHandler handler) throws Exception;
}
