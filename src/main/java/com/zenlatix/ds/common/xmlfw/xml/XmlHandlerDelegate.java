/*
 * Forwards each SAX event to one of three handlers chosen at construction. Content events go to
 * the ContentHandler; DTD bounds, entities, CDATA bounds and comments go to the LexicalHandler;
 * notation and unparsed-entity declarations go to the DTDHandler. Events pass through unchanged
 * and in the order received. The content handler must not be null, because every content event
 * calls it directly. The other two may be null, and then their events are dropped.
 */
package com.zenlatix.ds.common.xmlfw.xml;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.DTDHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.ext.LexicalHandler;

/**
 * An {@link XmlHandler} that hands the events on to separate content, lexical and DTD handlers;
 * a null lexical or DTD handler drops its events.
 */
public class XmlHandlerDelegate implements XmlHandler {

	private final ContentHandler content;
	private final LexicalHandler lexical;
	private final DTDHandler dtd;

	/**
	 * The three may be the same object, such as one XmlHandler passed three times.
	 */
	public XmlHandlerDelegate(ContentHandler content, LexicalHandler lexical, DTDHandler dtd) {
		this.content = content;
		this.lexical = lexical;
		this.dtd = dtd;
	}

	public void setDocumentLocator(Locator locator) {
		content.setDocumentLocator(locator);
	}

	public void startDocument() throws SAXException {
		content.startDocument();
	}

	public void endDocument() throws SAXException {
		content.endDocument();
	}

	public void startPrefixMapping(String prefix, String uri) throws SAXException {
		content.startPrefixMapping(prefix, uri);
	}

	public void endPrefixMapping(String prefix) throws SAXException {
		content.endPrefixMapping(prefix);
	}

	public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
		// Attributes are passed on as given; since SAX may reuse them, a receiver that keeps them
		// after this call must copy them.
		content.startElement(uri, localName, qName, atts);
	}

	public void endElement(String uri, String localName, String qName) throws SAXException {
		content.endElement(uri, localName, qName);
	}

	public void characters(char[] ch, int start, int length) throws SAXException {
		// The array range is handed on as is; the array belongs to the caller and may be reused
		// after the call.
		content.characters(ch, start, length);
	}

	public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
		content.ignorableWhitespace(ch, start, length);
	}

	public void processingInstruction(String target, String data) throws SAXException {
		content.processingInstruction(target, data);
	}

	public void skippedEntity(String name) throws SAXException {
		content.skippedEntity(name);
	}

	public void startDTD(String name, String publicId, String systemId) throws SAXException {
		// With no lexical handler, DTD bounds are dropped, so a receiver such as the print handler
		// never learns the document's DOCTYPE.
		if (lexical != null) {
			lexical.startDTD(name, publicId, systemId);
		}
	}

	public void endDTD() throws SAXException {
		if (lexical != null) {
			lexical.endDTD();
		}
	}

	public void startEntity(String name) throws SAXException {
		if (lexical != null) {
			lexical.startEntity(name);
		}
	}

	public void endEntity(String name) throws SAXException {
		if (lexical != null) {
			lexical.endEntity(name);
		}
	}

	public void startCDATA() throws SAXException {
		// Dropping the CDATA bounds still lets the enclosed text through characters, so it arrives
		// as ordinary character data.
		if (lexical != null) {
			lexical.startCDATA();
		}
	}

	public void endCDATA() throws SAXException {
		if (lexical != null) {
			lexical.endCDATA();
		}
	}

	public void comment(char[] ch, int start, int length) throws SAXException {
		if (lexical != null) {
			lexical.comment(ch, start, length);
		}
	}

	public void notationDecl(String name, String publicId, String systemId) throws SAXException {
		// Notation declarations go only to the DTD handler, and only when one was given.
		if (dtd != null) {
			dtd.notationDecl(name, publicId, systemId);
		}
	}

	public void unparsedEntityDecl(String name, String publicId, String systemId, String notationName)
			throws SAXException {
		if (dtd != null) {
			dtd.unparsedEntityDecl(name, publicId, systemId, notationName);
		}
	}
}
