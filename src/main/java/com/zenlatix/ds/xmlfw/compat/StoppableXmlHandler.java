/*
 * Wraps another XML handler and passes each SAX content, lexical and DTD callback to the handler
 * returned by getCurrentHandler(). Once suspendOnNextCallback() has been called, the next guarded
 * callback throws EndOfProcessingException instead of forwarding. That exception ends the parse
 * driving this handler, so the wrapped handler never sees that event or any later one.
 * setDocumentLocator is the only callback passed on unconditionally. The stop flag is only ever
 * set and never cleared, so a suspended instance stays suspended.
 */
package com.zenlatix.ds.xmlfw.compat;

import com.zenlatix.ds.common.xmlfw.xml.EndOfProcessingException;
import com.zenlatix.ds.common.xmlfw.xml.XmlHandler;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

public class StoppableXmlHandler extends BaseXmlHandler {
    private static final boolean DEBUG = false;

    /**
     * Set by suspendOnNextCallback() and read at the top of each guarded callback; nothing in this
     * class resets it to false.
     */
    private boolean suspend = false;

    public StoppableXmlHandler(XmlHandler handler) {
        super(handler);
    }

    /**
     * Does not interrupt the callback in progress: the current event finishes normally and the
     * stop takes effect at the next callback, e.g. calling this inside startElement lets that
     * startElement complete, and the following characters or endElement throws.
     */
    public void suspendOnNextCallback() {
        this.suspend = true;
    }

    @Override
    public void startDocument() throws SAXException {
        // The check comes before delegation so that a suspended parse forwards nothing; the same
        // guard repeats in every callback below except setDocumentLocator.
        if (this.suspend) {
            throw new EndOfProcessingException();
        }

        getCurrentHandler().startDocument();
    }

    @Override
    public void endDocument() throws SAXException {
        if (this.suspend) {
            throw new EndOfProcessingException();
        }

        getCurrentHandler().endDocument();
    }

    @Override
    public void startElement(String namespaceURI, String localName,
            String qName, Attributes atts) throws SAXException {
        if (this.suspend) {
            throw new EndOfProcessingException();
        }

        getCurrentHandler().startElement(namespaceURI, localName, qName, atts);
    }

    @Override
    public void endElement(String namespaceURI, String localName, String qName)
            throws SAXException {
        if (this.suspend) {
            throw new EndOfProcessingException();
        }

        getCurrentHandler().endElement(namespaceURI, localName, qName);
    }

    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {
        if (this.suspend) {
            throw new EndOfProcessingException();
        }

        getCurrentHandler().characters(ch, start, length);
    }

    @Override
    public void startPrefixMapping(String prefix, String uri)
            throws SAXException {
        if (this.suspend) {
            throw new EndOfProcessingException();
        }

        getCurrentHandler().startPrefixMapping(prefix, uri);
    }

    @Override
    public void endPrefixMapping(String prefix) throws SAXException {
        if (this.suspend) {
            throw new EndOfProcessingException();
        }
        getCurrentHandler().endPrefixMapping(prefix);
    }

    @Override
    public void ignorableWhitespace(char[] ch, int start, int length)
            throws SAXException {
        if (this.suspend) {
            throw new EndOfProcessingException();
        }

        getCurrentHandler().ignorableWhitespace(ch, start, length);
    }

    @Override
    public void processingInstruction(String target, String data)
            throws SAXException {
        if (this.suspend) {
            throw new EndOfProcessingException();
        }
        getCurrentHandler().processingInstruction(target, data);
    }

    @Override
    public void setDocumentLocator(Locator locator) {
        // No suspension check here: the locator is always handed to the current handler, even
        // after suspendOnNextCallback().
        getCurrentHandler().setDocumentLocator(locator);
    }

    @Override
    public void skippedEntity(String name) throws SAXException {
        if (this.suspend) {
            throw new EndOfProcessingException();
        }

        getCurrentHandler().skippedEntity(name);
    }

    /**
     * The lexical callbacks (comments, CDATA sections, DTD and entity boundaries) are guarded the
     * same way as content events, so a stop request halts them too.
     */
    @Override
    public void comment(char[] ch, int start, int length) throws SAXException {
        if (this.suspend) {
            throw new EndOfProcessingException();
        }

        getCurrentHandler().comment(ch, start, length);
    }

    @Override
    public void startCDATA() throws SAXException {
        if (this.suspend) {
            throw new EndOfProcessingException();
        }

        getCurrentHandler().startCDATA();
    }

    @Override
    public void endCDATA() throws SAXException {
        if (this.suspend) {
            throw new EndOfProcessingException();
        }

        getCurrentHandler().endCDATA();
    }

    @Override
    public void startDTD(String name, String publicId, String systemId)
            throws SAXException {
        if (this.suspend) {
            throw new EndOfProcessingException();
        }

        getCurrentHandler().startDTD(name, publicId, systemId);
    }

    @Override
    public void endDTD() throws SAXException {
        if (this.suspend) {
            throw new EndOfProcessingException();
        }

        getCurrentHandler().endDTD();
    }

    @Override
    public void startEntity(String name) throws SAXException {
        if (this.suspend) {
            throw new EndOfProcessingException();
        }

        getCurrentHandler().startEntity(name);
    }

    @Override
    public void endEntity(String name) throws SAXException {
        if (this.suspend) {
            throw new EndOfProcessingException();
        }

        getCurrentHandler().endEntity(name);
    }

    /**
     * DTD declaration events are stopped as well, so a suspension requested while the DTD is being
     * reported takes effect before any document content is forwarded.
     */
    @Override
    public void notationDecl(String name, String publicId, String systemId)
            throws SAXException {
        if (this.suspend) {
            throw new EndOfProcessingException();
        }

        getCurrentHandler().notationDecl(name, publicId, systemId);
    }

    @Override
    public void unparsedEntityDecl(String name, String publicId,
            String systemId, String notationName) throws SAXException {
        if (this.suspend) {
            throw new EndOfProcessingException();
        }

        getCurrentHandler().unparsedEntityDecl(name, publicId, systemId, notationName);
    }
}
