/*
 * Implements every XmlHandler callback as a no-op, so a subclass overrides only the events it
 * handles and the rest are dropped. The default short forms of XmlHandler, such as
 * startElement(qName) and cdata, still route through these methods and so reach any override.
 */
package com.zenlatix.ds.common.xmlfw.xml;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * An {@link XmlHandler} that ignores every event; subclasses override what they need.
 */
public class XmlHandlerAdapter implements XmlHandler {

	public void setDocumentLocator(Locator locator) {
	}

	/**
	 * Overrides need not call super, since every method here does nothing.
	 */
	public void startDocument() throws SAXException {
	}

	public void endDocument() throws SAXException {
	}

	public void startPrefixMapping(String prefix, String uri) throws SAXException {
	}

	public void endPrefixMapping(String prefix) throws SAXException {
	}

	public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
	}

	public void endElement(String uri, String localName, String qName) throws SAXException {
	}

	public void characters(char[] ch, int start, int length) throws SAXException {
	}

	public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
	}

	public void processingInstruction(String target, String data) throws SAXException {
	}

	public void skippedEntity(String name) throws SAXException {
	}

	public void startDTD(String name, String publicId, String systemId) throws SAXException {
	}

	public void endDTD() throws SAXException {
	}

	public void startEntity(String name) throws SAXException {
	}

	public void endEntity(String name) throws SAXException {
	}

	/**
	 * Both CDATA bounds are empty, so cdata(text) reaches a subclass as plain characters unless it
	 * overrides these two.
	 */
	public void startCDATA() throws SAXException {
	}

	public void endCDATA() throws SAXException {
	}

	public void comment(char[] ch, int start, int length) throws SAXException {
	}

	public void notationDecl(String name, String publicId, String systemId) throws SAXException {
	}

	public void unparsedEntityDecl(String name, String publicId, String systemId, String notationName)
			throws SAXException {
	}
}
