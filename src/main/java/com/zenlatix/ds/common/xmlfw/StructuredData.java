package com.zenlatix.ds.common.xmlfw;

import com.zenlatix.ds.common.xmlfw.xml.XmlParser;

import java.io.InputStream;

import org.w3c.dom.Document;

/**
 * Data passed between components, readable as XML: XML data or table data.
 */
public interface StructuredData {

	XmlParser getXmlParser() throws Exception;

	Document getXmlDocument() throws Exception;

	InputStream getXmlInputStream() throws Exception;

	/** Writes the XML form to the file targetPath. */
	void dump(String targetPath) throws Exception;

	/** Whether the data is held in a file rather than in memory. */
	boolean isLargeData();
}
