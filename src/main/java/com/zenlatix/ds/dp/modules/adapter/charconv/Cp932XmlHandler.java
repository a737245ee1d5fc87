/*
 * Sits between an XML event source and an XmlBuilder, forwarding each SAX event in the order
 * received while passing text content, attribute values and comment text through a Converter whose
 * direction is fixed at construction. Element and attribute names, namespaces, prefix mappings,
 * processing instructions, ignorable whitespace and CDATA boundaries reach the builder unchanged.
 * The converter keeps a running count of swapped characters, which getCount reports after the
 * events have been delivered.
 */
package com.zenlatix.ds.dp.modules.adapter.charconv;

import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.xmlfw.xml.XmlBuilder;
import com.zenlatix.ds.common.xmlfw.xml.XmlHandlerAdapter;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Copies XML events to a builder, swapping the characters of text, attribute values and comments
 * between their CP932 and SJIS forms (see Converter).
 */
final class Cp932XmlHandler extends XmlHandlerAdapter {
    private final XmlBuilder builder;
    private final Converter converter;

    Cp932XmlHandler(XmlBuilder builder, boolean isCp932ToSJIS, LoggingContext log) {
        this.builder = builder;
        // Each handler owns its own Converter, so the count covers only the events this handler
        // has seen.
        this.converter = new Converter(isCp932ToSJIS, log);
    }

    /** The number of characters swapped so far. */
    int getCount() {
        return converter.getCount();
    }

    public void startDocument() throws SAXException {
        builder.startDocument();
    }

    public void endDocument() throws SAXException {
        builder.endDocument();
    }

    public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
        // AttributesImpl copies the incoming attributes because the SAX Attributes interface has
        // no setters; only values are replaced, names and types stay as given.
        AttributesImpl converted = new AttributesImpl(atts);
        for (int i = 0; i < converted.getLength(); i++) {
            converted.setValue(i, converter.convert(converted.getValue(i)));
        }
        builder.startElement(namespaceURI, localName, qName, converted);
    }

    public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
        builder.endElement(namespaceURI, localName, qName);
    }

    public void characters(char[] ch, int start, int length) throws SAXException {
        // The converted text goes to the builder as a fresh array from offset 0 with its own
        // length, not as the parser's shared buffer and range.
        char[] converted = converter.convert(new String(ch, start, length)).toCharArray();
        builder.characters(converted, 0, converted.length);
    }

    public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
        // Ignorable whitespace is forwarded with the original buffer and range, without
        // conversion.
        builder.ignorableWhitespace(ch, start, length);
    }

    public void processingInstruction(String target, String data) throws SAXException {
        builder.processingInstruction(target, data);
    }

    public void comment(char[] ch, int start, int length) throws SAXException {
        // Comment text is converted the same way as character data before reaching the builder.
        char[] converted = converter.convert(new String(ch, start, length)).toCharArray();
        builder.comment(converted, 0, converted.length);
    }

    public void startCDATA() throws SAXException {
        builder.startCDATA();
    }

    public void endCDATA() throws SAXException {
        builder.endCDATA();
    }

    public void startPrefixMapping(String prefix, String uri) throws SAXException {
        builder.startPrefixMapping(prefix, uri);
    }

    public void endPrefixMapping(String prefix) throws SAXException {
        builder.endPrefixMapping(prefix);
    }
}
