/*
 * Configures one shared JAXP factory when the class loads and builds a new XMLReader on each call,
 * registering the handler as content, DTD and lexical handler. Access to the factory is
 * synchronized because SAXParserFactory is not guaranteed thread-safe, and each returned reader
 * serves a single caller.
 */
package com.zenlatix.ds.xmlfw.xml;

import com.zenlatix.ds.common.xmlfw.xml.XmlHandler;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.XMLReader;

/**
 * Namespace-aware SAX readers that report all content, lexical and DTD events to one handler and
 * read no external entities.
 */
public final class SaxParserFactory {

    private static final SAXParserFactory FACTORY = SAXParserFactory.newInstance();
    static {
        FACTORY.setNamespaceAware(true);
        try {
            FACTORY.setFeature("http://xml.org/sax/features/external-general-entities", false);
            FACTORY.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            FACTORY.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        } catch (Exception e) {
            // A parser that rejects any of these features makes class initialization fail, rather
            // than run without that setting.
            throw new ExceptionInInitializerError(e);
        }
    }

    private SaxParserFactory() {
    }

    public static XMLReader createXMLReader(XmlHandler handler) throws Exception {
        XMLReader reader;
        synchronized (FACTORY) {
            reader = FACTORY.newSAXParser().getXMLReader();
        }
        reader.setContentHandler(handler);
        reader.setDTDHandler(handler);
        reader.setProperty(XMLReaderUtil.KEY_LEX_HANDLER, handler);
        return reader;
    }
}
