package com.zenlatix.ds.dp.modules.adapter.xml;

import com.zenlatix.ds.common.xmlfw.xml.XmlHandler;
import com.zenlatix.ds.common.xmlfw.xml.XmlHandlerAdapter;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Passes XML events on to a printing handler and declares the given DTD before the root element.
 * A DOCTYPE of the input is kept unless dtdOverWrite is set; then the given one replaces it.
 */
class DTDPrintHandler extends XmlHandlerAdapter {

	private final XmlHandler handler;
	private final String publicID;
	private final String systemID;
	private final boolean dtdOverWrite;

	/** Set once a DOCTYPE has gone out (the input's or the given one). */
	private boolean dtdWritten = false;
	/** Inside a DOCTYPE of the input that is being replaced. */
	private boolean skipping = false;

	DTDPrintHandler(XmlHandler handler, String publicID, String systemID, boolean dtdOverWrite) {
		this.handler = handler;
		this.publicID = publicID;
		this.systemID = systemID;
		this.dtdOverWrite = dtdOverWrite;
	}

	public void startDocument() throws SAXException {
		handler.startDocument();
	}

	public void endDocument() throws SAXException {
		handler.endDocument();
	}

	public void startDTD(String name, String publicId, String systemId) throws SAXException {
		if (dtdOverWrite) {
			skipping = true;
			return;
		}
		dtdWritten = true;
		handler.startDTD(name, publicId, systemId);
	}

	public void endDTD() throws SAXException {
		if (skipping) {
			skipping = false;
			return;
		}
		handler.endDTD();
	}

	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
		if (!dtdWritten) {
			dtdWritten = true;
			handler.startDTD(qName, publicID, systemID);
			handler.endDTD();
		}
		handler.startElement(namespaceURI, localName, qName, atts);
	}

	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
		handler.endElement(namespaceURI, localName, qName);
	}

	public void characters(char[] ch, int start, int length) throws SAXException {
		handler.characters(ch, start, length);
	}

	public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
		handler.ignorableWhitespace(ch, start, length);
	}

	public void processingInstruction(String target, String data) throws SAXException {
		handler.processingInstruction(target, data);
	}

	public void comment(char[] ch, int start, int length) throws SAXException {
		if (!skipping) {
			handler.comment(ch, start, length);
		}
	}

	public void startCDATA() throws SAXException {
		handler.startCDATA();
	}

	public void endCDATA() throws SAXException {
		handler.endCDATA();
	}

	public void startPrefixMapping(String prefix, String uri) throws SAXException {
		handler.startPrefixMapping(prefix, uri);
	}

	public void endPrefixMapping(String prefix) throws SAXException {
		handler.endPrefixMapping(prefix);
	}
}
