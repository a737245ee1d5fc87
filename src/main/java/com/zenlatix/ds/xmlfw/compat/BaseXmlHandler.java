/*
 * Acts as a switchable relay: callers keep one XmlHandler while the target behind it changes. Each
 * method reads currentHandler at the moment of the call and passes its arguments through
 * unchanged, so setCurrentHandler affects only the events that follow it. Nothing is buffered or
 * filtered, and exceptions from the target propagate as thrown.
 */
package com.zenlatix.ds.xmlfw.compat;

import com.zenlatix.ds.common.xmlfw.xml.XmlHandler;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * Hands every event on to the current handler, which can be replaced between events.
 */
public class BaseXmlHandler implements XmlHandler {

    /**
     * Must be non-null before the first event, because each relay method dereferences it directly.
     */
    private XmlHandler currentHandler;

    public BaseXmlHandler(XmlHandler handler) {
        this.currentHandler = handler;
    }

    public XmlHandler getCurrentHandler() {
        return currentHandler;
    }

    /**
     * Takes effect from the next event; a target swapped in mid-element receives end events for
     * elements it never saw start, so swap between documents or at matching depths.
     */
    public void setCurrentHandler(XmlHandler handler) {
        this.currentHandler = handler;
    }

    /**
     * The locator reaches only the handler that is current now; a later replacement never receives
     * it.
     */
    public void setDocumentLocator(Locator locator) {
        currentHandler.setDocumentLocator(locator);
    }

    public void startDocument() throws SAXException {
        currentHandler.startDocument();
    }

    public void endDocument() throws SAXException {
        currentHandler.endDocument();
    }

    public void startPrefixMapping(String prefix, String uri) throws SAXException {
        currentHandler.startPrefixMapping(prefix, uri);
    }

    public void endPrefixMapping(String prefix) throws SAXException {
        currentHandler.endPrefixMapping(prefix);
    }

    /**
     * Attributes pass as received; SAX may reuse that object after the call, so a target that
     * keeps them must copy them.
     */
    public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
        currentHandler.startElement(uri, localName, qName, atts);
    }

    public void endElement(String uri, String localName, String qName) throws SAXException {
        currentHandler.endElement(uri, localName, qName);
    }

    public void characters(char[] ch, int start, int length) throws SAXException {
        currentHandler.characters(ch, start, length);
    }

    public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
        currentHandler.ignorableWhitespace(ch, start, length);
    }

    public void processingInstruction(String target, String data) throws SAXException {
        currentHandler.processingInstruction(target, data);
    }

    public void skippedEntity(String name) throws SAXException {
        currentHandler.skippedEntity(name);
    }

    public void startDTD(String name, String publicId, String systemId) throws SAXException {
        currentHandler.startDTD(name, publicId, systemId);
    }

    public void endDTD() throws SAXException {
        currentHandler.endDTD();
    }

    public void startEntity(String name) throws SAXException {
        currentHandler.startEntity(name);
    }

    public void endEntity(String name) throws SAXException {
        currentHandler.endEntity(name);
    }

    public void startCDATA() throws SAXException {
        currentHandler.startCDATA();
    }

    public void endCDATA() throws SAXException {
        currentHandler.endCDATA();
    }

    public void comment(char[] ch, int start, int length) throws SAXException {
        currentHandler.comment(ch, start, length);
    }

    public void notationDecl(String name, String publicId, String systemId) throws SAXException {
        currentHandler.notationDecl(name, publicId, systemId);
    }

    public void unparsedEntityDecl(String name, String publicId, String systemId, String notationName)
            throws SAXException {
        currentHandler.unparsedEntityDecl(name, publicId, systemId, notationName);
    }
}
