/*
 * Collects a stream of SAX events as XML text in an in-memory byte buffer instead of a file. A
 * printing handler writes into a ByteArrayOutputStream. getResult wraps the bytes in a
 * MemoryXmlData once endDocument has completed, while getResultByByteArray returns the bytes
 * without that check. Each callback forwards to the handler; on failure it closes the stream and
 * rethrows as a SAXException, and there is no file to clean up.
 */
package com.zenlatix.ds.xmlfw.xml;

import com.zenlatix.ds.common.xmlfw.xml.InvalidXMLStructureException;
import com.zenlatix.ds.common.xmlfw.xml.PrintingHandlerFactory;
import com.zenlatix.ds.common.xmlfw.xml.XmlHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * <code>MemoryXmlBuilder</code> instance stores the streamed XML data in the memory.
 */
public final class MemoryXmlBuilder extends AbstractXmlBuilder {
    
    /**
     * Closing a ByteArrayOutputStream has no effect, so the buffer stays readable through
     * toByteArray after endDocument or a failure has closed it.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private final XmlHandler handler;
    
    public MemoryXmlBuilder() throws Exception {
        // The handler prints into the buffer created with the field above.
        handler = PrintingHandlerFactory.createXmlPrintHandler(out);
    }

    public Object getResult() {
        // Requires a completed endDocument; each call takes a new copy of the buffer, so the
        // results do not share an array.
        if(!getEndDocumentCalled()) throw new InvalidXMLStructureException(4);
        return new MemoryXmlData(out.toByteArray());
    }
    
    /**
     * Returns the built XML data.
     *  
     * @return the built XML data as a byte array
     */
    public byte[] getResultByByteArray() {
        // No end-of-document check: before endDocument this returns whatever bytes have reached
        // the buffer so far.
        return out.toByteArray();
    }
    
    public void startDocument() throws SAXException {
        try {
            handler.startDocument();
        } catch (Throwable t) {
            closeStream();
            throw toSAXException(t);
        }
    }

    public void endDocument() throws SAXException {
        try {
            handler.endDocument();
            // The flush and the end flag happen only if the handler accepted the end event. The
            // finally block closes the stream on both success and failure.
            out.flush();
            setEndDocumentCalled(true);
        } catch (Throwable t) {
            throw toSAXException(t);
        } finally {
            closeStream();
        }
    }

    public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
        try {
            if(localName == null) {
                // A null local name is passed on as an empty string so the printing handler always
                // receives a non-null value.
                localName = "";
            }
            
            handler.startElement(namespaceURI, localName, qName, atts);
            
        } catch (Throwable t) {
            // Only this callback also prints the stack trace to standard error before wrapping the
            // failure.
            t.printStackTrace();
            closeStream();
            throw toSAXException(t);
        }
    }

    public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
        try {
            handler.endElement(namespaceURI, localName, qName);
        } catch (Throwable t) {
            closeStream();
            throw toSAXException(t);
        }
    }

    public void characters(char[] ch, int start, int length) throws SAXException {
        try {
            handler.characters(ch, start, length);
        } catch (Throwable t) {
            closeStream();
            throw toSAXException(t);
        }
    }

    public void processingInstruction(String target, String data) throws SAXException {
        try {
            handler.processingInstruction(target, data);
        } catch (Throwable t) {
            closeStream();
            throw toSAXException(t);
        }
    }

    public void comment(char[] ch, int start, int length) throws SAXException {
        try {
            handler.comment(ch, start, length);
        } catch (Throwable t) {
            closeStream();
            throw toSAXException(t);
        }
    }

    public void startCDATA() throws SAXException {
        try {
            handler.startCDATA();
        } catch (Throwable t) {
            closeStream();
            throw toSAXException(t);
        }
    }

    public void endCDATA() throws SAXException {
        try {
            handler.endCDATA();
        } catch (Throwable t) {
            closeStream();
            throw toSAXException(t);
        }
    }

    public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
        try {
            handler.ignorableWhitespace(ch, start, length);
        } catch (Throwable t) {
            closeStream();
            throw toSAXException(t);
        }
    }

    public void startPrefixMapping(String prefix, String uri) throws SAXException {
        try {
            handler.startPrefixMapping(prefix, uri);
        } catch (Throwable t) {
            closeStream();
            throw toSAXException(t);
        }
    }

    public void endPrefixMapping(String prefix) throws SAXException {
        try {
            handler.endPrefixMapping(prefix);
        } catch (Throwable t) {
            closeStream();
            throw toSAXException(t);
        }
    }

    public void startDTD(String name, String publicId, String systemId) throws SAXException {
        try {
            handler.startDTD(name, publicId, systemId);
        } catch (Throwable t) {
            closeStream();
            throw toSAXException(t);
        }
    }

    public void endDTD() throws SAXException {
        try {
            handler.endDTD();
        } catch (Throwable t) {
            closeStream();
            throw toSAXException(t);
        }
    }

    public void startEntity(String name) throws SAXException {
        try {
            handler.startEntity(name);
        } catch (Throwable t) {
            closeStream();
            throw toSAXException(t);
        }
    }

    public void endEntity(String name) throws SAXException {
        try {
            handler.endEntity(name);
        } catch (Throwable t) {
            closeStream();
            throw toSAXException(t);
        }
    }

    public void skippedEntity(String name) throws SAXException {
        try {
            handler.skippedEntity(name);
        } catch (Throwable t) {
            closeStream();
            throw toSAXException(t);
        }
    }

    public void notationDecl(String name, String publicId, String systemId) throws SAXException {
        try {
            handler.notationDecl(name, publicId, systemId);
        } catch (Throwable t) {
            closeStream();
            throw toSAXException(t);
        }
    }

    public void unparsedEntityDecl(String name, String publicId, String systemId, String notationName) throws SAXException {
        try {
            handler.unparsedEntityDecl(name, publicId, systemId, notationName);
        } catch (Throwable t) {
            closeStream();
            throw toSAXException(t);
        }
    }

    public void setDocumentLocator(Locator locator) {
        // Not wrapped, so a handler exception here propagates as is.
        handler.setDocumentLocator(locator);
    }
    
    ////////////////////////////////////////////////
    // Private methods.
    ////////////////////////////////////////////////

    private void closeStream() {
        // out is final and assigned at construction, so it is never null here. Closing may happen
        // several times, which ByteArrayOutputStream tolerates.
        if(out != null) {
            try {
                out.close();
            } catch (IOException e) {
                // The catch is required because close declares IOException; any failure is only
                // logged.
                Res.xmlfw().warn("Couldn't close stream.", e);
            }
        }
    }
    
    private SAXException toSAXException(Throwable t) {
        // A SAXException is returned unchanged, any other Exception is wrapped as the cause, and a
        // non-Exception Throwable is reduced to its toString text.
        if(t instanceof SAXException) return (SAXException)t;
        else if(t instanceof Exception) return new SAXException((Exception)t);
        else return new SAXException(t.toString());
    }

}
