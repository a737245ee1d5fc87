/*
 * Holds a stack of handlers: startDocument resets it to the root, and each start tag asks the top
 * handler for a child handler, which is then pushed. A null child skips the element's whole
 * subtree, with skipDepth counting nesting so that none of its text or nested elements reach a
 * handler. When an element ends, its handler is popped and the parent is told. Handlers get
 * attributes as Properties keyed by qualified name, and exceptions other than SAXException are
 * wrapped in one.
 */
package com.zenlatix.ds.xmlfw.xml;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.xmlfw.xml.XmlHandlerAdapter;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Properties;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Turns SAX events into calls on a tree of {@link XmlParserHelperHandler}s. The root handler
 * receives the root element; each handler receives the children of the element it was returned
 * for, its text, and the end of each child whose handler it returned.
 */
public class XmlParserHelper extends XmlHandlerAdapter {

    private final Deque<XmlParserHelperHandler> handlers = new ArrayDeque<>();
    private final XmlParserHelperHandler root;
    private int skipDepth = 0;

    public XmlParserHelper(XmlParserHelperHandler root) {
        Assert.notNull(root, "XmlParserHelperHandler");
        this.root = root;
    }

    @Override
    public void startDocument() throws SAXException {
        handlers.clear();
        handlers.push(root);
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
        if (skipDepth > 0) {
            skipDepth++;
            return;
        }
        Properties props = new Properties();
        for (int i = 0; atts != null && i < atts.getLength(); i++) {
            // For example <item id="1"> reaches the top handler as startElement("item", {id=1}).
            props.setProperty(atts.getQName(i), atts.getValue(i));
        }
        try {
            XmlParserHelperHandler child = handlers.peek().startElement(qName, props);
            if (child == null) {
                skipDepth = 1;
            } else {
                handlers.push(child);
            }
        } catch (SAXException e) {
            throw e;
        } catch (Exception e) {
            throw new SAXException(e);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        if (skipDepth > 0) {
            skipDepth--;
            return;
        }
        // Pops first so that the end goes to the handler that returned the ending element's
        // handler; the root, for example, hears the end of the root element.
        handlers.pop();
        try {
            handlers.peek().endElement(qName);
        } catch (SAXException e) {
            throw e;
        } catch (Exception e) {
            throw new SAXException(e);
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        if (skipDepth > 0) {
            return;
        }
        try {
            handlers.peek().characters(new String(ch, start, length));
        } catch (SAXException e) {
            throw e;
        } catch (Exception e) {
            throw new SAXException(e);
        }
    }
}
