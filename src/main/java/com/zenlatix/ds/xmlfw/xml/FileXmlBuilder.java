/*
 * Writes a stream of SAX events as XML text into a file and returns a FileXmlData that points at
 * that file once the document has ended. The constructor opens a FileOutputStream and wraps it in
 * a printing handler, and each event callback forwards to that handler. If forwarding throws, the
 * callback closes the stream, deletes the file and rethrows the failure as a SAXException.
 * endDocument flushes the stream, records the end through the base class and closes the stream,
 * and getResult refuses to run before that. The documentStarted and resultCreated flags let
 * finalize delete the file when no result was handed out.
 */
package com.zenlatix.ds.xmlfw.xml;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.GID;
import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.xmlfw.xml.InvalidXMLStructureException;
import com.zenlatix.ds.common.xmlfw.xml.PrintingHandlerFactory;
import com.zenlatix.ds.common.xmlfw.xml.XmlHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * <code>FileXmlBuilder</code> instance stores the streamed XML data to the file.
 */
public final class FileXmlBuilder extends AbstractXmlBuilder {

    /**
     * Opened in the constructor and closed by endDocument or by any failed callback; every byte
     * the handler prints ends up in the file at filePath.
     */
    private final OutputStream out;
    private final String filePath;
    private final XmlHandler handler;
    
    /**
     * Set by startDocument or by the first startElement, and read only by finalize.
     */
    private boolean documentStarted = false;
    /**
     * Set once getResult has produced a FileXmlData; from then on that result refers to the file,
     * so finalize leaves the file in place.
     */
    private boolean resultCreated = false;

    public FileXmlBuilder() throws Exception {
        // Writes to a fresh path under the system temp directory, as built by getDefaultTempFile.
        this(getDefaultTempFile());
    }

    public FileXmlBuilder(String filePath) throws Exception {
        Assert.notNullNorBlank(filePath, "FilePath");
        // FileOutputStream creates or truncates the file here, so the file exists on disk from
        // construction on, even if no event ever arrives.
        out = new FileOutputStream(filePath);
        this.filePath = filePath;
        // The handler is built over the already opened stream, so all printed output goes to the
        // file.
        handler = PrintingHandlerFactory.createXmlPrintHandler(out);
    }

    /**
     * Deletes the file unless both a document was started and a result was created, for example
     * when a builder is dropped before endDocument or getResult. super.finalize still runs if
     * removal throws.
     */
    @Override
    public void finalize() throws Throwable {
        try {
            if (!(documentStarted && resultCreated)) {
                removeTemporaryFile();
            }
        } finally {
            super.finalize();
        }
    }

    @Override
    public Object getResult() {
        // A result is only valid after endDocument has completed, because only then has the output
        // been flushed and closed.
        if (!getEndDocumentCalled()) throw new InvalidXMLStructureException(4);
        // The one-argument FileXmlData constructor sets removeFile to true, so disposing the
        // result deletes the file this builder wrote.
        Object result = new FileXmlData(filePath);
        resultCreated = true;
        return result;
    }

    @Override
    public void startDocument() throws SAXException {
        try {
            handler.startDocument();
            // The flag is set only after the handler accepted the event; a failed start leaves it
            // false.
            documentStarted = true;
        } catch (Throwable t) {
            removeTemporaryFile();
            throw toSAXException(t);
        }
    }

    @Override
    public void endDocument() throws SAXException {
        try {
            handler.endDocument();
            // Flush comes before setEndDocumentCalled and closeStream. If handler.endDocument or
            // the flush throws, the end flag stays false and the partial file is deleted.
            out.flush();
            setEndDocumentCalled(true);
            // closeStream logs close failures instead of throwing, so the end flag set above is
            // kept even if closing fails.
            closeStream();
        } catch (Throwable t) {
            removeTemporaryFile();
            throw toSAXException(t);
        }
    }

    @Override
    public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
        try {
            if(localName == null) {
                // A null local name is passed on as an empty string so the printing handler always
                // receives a non-null value.
                localName = "";
            }
            
            handler.startElement(namespaceURI, localName, qName, atts);
            
            // Also marks the document as started, so a stream that begins with startElement
            // without startDocument still counts for finalize.
            if (!documentStarted) documentStarted = true;
        } catch (Throwable t) {
            removeTemporaryFile();
            throw toSAXException(t);
        }
    }

    @Override
    public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
        try {
            handler.endElement(namespaceURI, localName, qName);
        } catch (Throwable t) {
            removeTemporaryFile();
            throw toSAXException(t);
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        try {
            handler.characters(ch, start, length);
        } catch (Throwable t) {
            removeTemporaryFile();
            throw toSAXException(t);
        }
    }

    @Override
    public void processingInstruction(String target, String data) throws SAXException {
        try {
            handler.processingInstruction(target, data);
        } catch (Throwable t) {
            removeTemporaryFile();
            throw toSAXException(t);
        }
    }

    @Override
    public void comment(char[] ch, int start, int length) throws SAXException {
        try {
            handler.comment(ch, start, length);
        } catch (Throwable t) {
            removeTemporaryFile();
            throw toSAXException(t);
        }
    }

    @Override
    public void startCDATA() throws SAXException {
        try {
            handler.startCDATA();
        } catch (Throwable t) {
            removeTemporaryFile();
            throw toSAXException(t);
        }
    }

    @Override
    public void endCDATA() throws SAXException {
        try {
            handler.endCDATA();
        } catch (Throwable t) {
            removeTemporaryFile();
            throw toSAXException(t);
        }
    }

    @Override
    public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
        try {
            handler.ignorableWhitespace(ch, start, length);
        } catch (Throwable t) {
            removeTemporaryFile();
            throw toSAXException(t);
        }
    }

    @Override
    public void startPrefixMapping(String prefix, String uri) throws SAXException {
        try {
            handler.startPrefixMapping(prefix, uri);
        } catch (Throwable t) {
            removeTemporaryFile();
            throw toSAXException(t);
        }
    }

    @Override
    public void endPrefixMapping(String prefix) throws SAXException {
        try {
            handler.endPrefixMapping(prefix);
        } catch (Throwable t) {
            removeTemporaryFile();
            throw toSAXException(t);
        }
    }

    @Override
    public void startDTD(String name, String publicId, String systemId) throws SAXException {
        try {
            handler.startDTD(name, publicId, systemId);
        } catch (Throwable t) {
            removeTemporaryFile();
            throw toSAXException(t);
        }
    }

    @Override
    public void endDTD() throws SAXException {
        try {
            handler.endDTD();
        } catch (Throwable t) {
            removeTemporaryFile();
            throw toSAXException(t);
        }
    }

    @Override
    public void startEntity(String name) throws SAXException {
        try {
            handler.startEntity(name);
        } catch (Throwable t) {
            removeTemporaryFile();
            throw toSAXException(t);
        }
    }

    @Override
    public void endEntity(String name) throws SAXException {
        try {
            handler.endEntity(name);
        } catch (Throwable t) {
            removeTemporaryFile();
            throw toSAXException(t);
        }
    }

    @Override
    public void skippedEntity(String name) throws SAXException {
        try {
            handler.skippedEntity(name);
        } catch (Throwable t) {
            removeTemporaryFile();
            throw toSAXException(t);
        }
    }

    @Override
    public void notationDecl(String name, String publicId, String systemId) throws SAXException {
        try {
            handler.notationDecl(name, publicId, systemId);
        } catch (Throwable t) {
            removeTemporaryFile();
            throw toSAXException(t);
        }
    }

    @Override
    public void unparsedEntityDecl(String name, String publicId, String systemId, String notationName) throws SAXException {
        try {
            handler.unparsedEntityDecl(name, publicId, systemId, notationName);
        } catch (Throwable t) {
            removeTemporaryFile();
            throw toSAXException(t);
        }
    }

    @Override
    public void setDocumentLocator(Locator locator) {
        // Unlike the other callbacks this is not wrapped, so a handler exception here propagates
        // as is and the file is not removed.
        handler.setDocumentLocator(locator);
    }

    ////////////////////////////////////////////////
    // Private methods.
    ////////////////////////////////////////////////

    private void closeStream() {
        // May run more than once, for example after endDocument and again from a later failing
        // callback; closing an already closed FileOutputStream has no effect.
        if (out != null) {
            try {
                out.close();
            } catch (IOException e) {
                // A close failure is only logged, so callers such as endDocument and
                // removeTemporaryFile carry on.
                Res.xmlfw().warn("Couldn't close stream. for FileXmlBuilder.: filePath=" + filePath, e);
            }
        }
    }

    private void removeTemporaryFile() {
        // The stream is closed before the delete so no open handle is left on the file; a failed
        // delete is only logged.
        closeStream();
        if (!(new File(filePath).delete())) Res.xmlfw().warn("Couldn't remove file.: " + filePath);
    }

    private SAXException toSAXException(Throwable t) {
        // A SAXException is returned unchanged, any other Exception is wrapped as the cause, and a
        // non-Exception Throwable such as an Error is reduced to its toString text.
        if (t instanceof SAXException) return (SAXException)t;
        else if (t instanceof Exception) return new SAXException((Exception)t);
        else return new SAXException(t.toString());
    }

    ////////////////////////////////////////////////
    // Public static methods.: Utility methods.
    ////////////////////////////////////////////////

    public static String getDefaultTempFile() {
        // Builds tmpDir + "/xmlfw." + next GID + ".tmpfile.xml"; for example a temp dir of /tmp
        // and an id of 42 give /tmp/xmlfw.42.tmpfile.xml.
        StringBuilder sb = new StringBuilder();
        sb.append(LocalSystem.getTmpDir());
        sb.append("/");
        sb.append("xmlfw.");
        sb.append(GID.nextID());
        sb.append(".tmpfile");
        sb.append(".xml");
        return sb.toString();
    }
}
