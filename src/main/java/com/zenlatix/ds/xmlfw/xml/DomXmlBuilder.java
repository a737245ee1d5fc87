/*
 * Keeps the document being built and current, the node that new content is appended to;
 * startElement descends into the new element and endElement climbs back to its parent, so calls
 * must nest as in the source. startDocument replaces any earlier document, and getResult returns
 * whichever tree exists at that moment. Prefix mappings, DTD and entity events are ignored, so
 * namespaces arrive only through element and attribute URIs.
 */
package com.zenlatix.ds.xmlfw.xml;

import com.zenlatix.ds.common.fw.xml.XMLUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Builds a DOM document from the events it receives.
 */
public class DomXmlBuilder extends AbstractXmlBuilder {

    private Document document;
    private Node current;
    private boolean inCDATA;

    public Document getResultDocument() {
        return document;
    }

    public Object getResult() {
        return document;
    }

    public void startDocument() throws SAXException {
        try {
            document = XMLUtil.createDocument();
        } catch (Exception e) {
            throw new SAXException(e);
        }
        current = document;
    }

    public void endDocument() throws SAXException {
        setEndDocumentCalled(true);
    }

    public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
        // A null or empty URI gives a non-namespaced element; otherwise the element is namespaced
        // and named by qName, which keeps the prefix.
        Element element = uri == null || uri.isEmpty() ? document.createElement(qName) : document.createElementNS(uri, qName);
        for (int i = 0; atts != null && i < atts.getLength(); i++) {
            String attUri = atts.getURI(i);
            if (attUri == null || attUri.isEmpty()) {
                element.setAttribute(atts.getQName(i), atts.getValue(i));
            } else {
                element.setAttributeNS(attUri, atts.getQName(i), atts.getValue(i));
            }
        }
        current.appendChild(element);
        current = element;
    }

    public void endElement(String uri, String localName, String qName) throws SAXException {
        current = current.getParentNode();
    }

    /**
     * Between startCDATA and endCDATA each chunk becomes its own CDATA section; adjacent chunks
     * are not merged.
     */
    public void characters(char[] ch, int start, int length) throws SAXException {
        String text = new String(ch, start, length);
        // Text directly under the document node is dropped, because a DOM document cannot hold
        // text children; comments and processing instructions are still appended there.
        if (current != document) {
            current.appendChild(inCDATA ? document.createCDATASection(text) : document.createTextNode(text));
        }
    }

    /**
     * Ignorable whitespace is kept as ordinary text.
     */
    public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
        characters(ch, start, length);
    }

    public void processingInstruction(String target, String data) throws SAXException {
        current.appendChild(document.createProcessingInstruction(target, data));
    }

    public void comment(char[] ch, int start, int length) throws SAXException {
        current.appendChild(document.createComment(new String(ch, start, length)));
    }

    public void startCDATA() {
        inCDATA = true;
    }

    public void endCDATA() {
        inCDATA = false;
    }

    public void setDocumentLocator(org.xml.sax.Locator locator) {
    }

    public void startPrefixMapping(String prefix, String uri) {
    }

    public void endPrefixMapping(String prefix) {
    }

    public void skippedEntity(String name) {
    }

    public void startDTD(String name, String publicId, String systemId) {
    }

    public void endDTD() {
    }

    public void startEntity(String name) {
    }

    public void endEntity(String name) {
    }

    public void notationDecl(String name, String publicId, String systemId) {
    }

    public void unparsedEntityDecl(String name, String publicId, String systemId, String notationName) {
    }
}
