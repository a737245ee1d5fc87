package com.zenlatix.ds.common.xmlfw.xml;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.DTDHandler;
import org.xml.sax.SAXException;
import org.xml.sax.ext.LexicalHandler;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Receiver of the SAX content, lexical and DTD events of structured data, with short forms for
 * building documents by element name.
 */
public interface XmlHandler extends ContentHandler, LexicalHandler, DTDHandler {

	default void startElement(String qName) throws SAXException {
		startElement(qName, new AttributesImpl());
	}

	default void startElement(String qName, Attributes atts) throws SAXException {
		startElement("", qName, qName, atts == null ? new AttributesImpl() : atts);
	}

	default void endElement(String qName) throws SAXException {
		endElement("", qName, qName);
	}

	default void characters(String text) throws SAXException {
		if (text != null) {
			characters(text.toCharArray(), 0, text.length());
		}
	}

	/** The text as a CDATA section. */
	default void cdata(String text) throws SAXException {
		startCDATA();
		characters(text);
		endCDATA();
	}
}
