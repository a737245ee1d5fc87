/*
 * Command-line tool that parses an XML file and prints each handler callback, either in DOM mode
 * (a namespace-aware DocumentBuilder whose Document is replayed by DomXmlParser) or in SAX mode
 * (SaxXmlParser over a buffered file stream). Tracer prints every event with its arguments,
 * StructureTracer prints only indented element tags, and SimpleTracer prints tags with attribute
 * values and text. main picks the mode from the second argument, defaults to DOM, and always uses
 * Tracer.
 */
package com.zenlatix.ds.xmlfw.xml;

import com.zenlatix.ds.common.xmlfw.xml.XmlHandler;
import com.zenlatix.ds.common.xmlfw.xml.XmlHandlerAdapter;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.xml.sax.Attributes;
import org.xml.sax.Locator;

/**
 * Trace SAX event (XmlHandler#???()) when parsing specified XML file in DOM (memory) mode or SAX mode.
 * Java standard SAX parser and DOM parser (javax.xml.parsers) is used in this sample program.
 */
public class HandlerMethodCallTracer {

    /**
     * Trace all SAX event. The trace contains all elements' attributes, namespace, prefix and so on.
     */
    public static class Tracer implements XmlHandler {

        public void characters(char[] ch, int start, int length) {
            // Only the slice from start to start+length is printed; text may arrive in several
            // calls, each on its own line.
            System.out.println("* characters: " + new String(ch, start, length));
        }

        public void endDocument() {
            System.out.println("* endDocument");
        }

        public void endElement(String namespaceURI, String localName, String qName) {
            System.out.println("* endElement");
            System.out.println(" - namespaceURI: " + namespaceURI);
            System.out.println(" - localName: " + localName);
            System.out.println(" - qName: " + qName);
        }

        public void endPrefixMapping(String prefix) {
            System.out.println("* endPrefixMapping: " + prefix);
        }

        public void ignorableWhitespace(char[] ch, int start, int length) {
            System.out.println("* ignorableWhitespace: " + new String(ch, start, length));
        }

        public void processingInstruction(String target, String data) {
            System.out.println("* processingInstruction");
            System.out.println(" - target: " + target);
            System.out.println(" - data: " + data);
        }

        public void setDocumentLocator(Locator locator) {
            System.out.println("* setDocumentLocator: " + locator);
        }

        public void skippedEntity(String name) {
            System.out.println("* skippedEntity: " + name);
        }

        public void startDocument() {
            System.out.println("* startDocument");
        }

        public void startElement(String namespaceURI, String localName, String qName, Attributes atts) {
            System.out.println("* startElement");
            System.out.println(" - namespaceURI: " + namespaceURI);
            System.out.println(" - localName: " + localName);
            System.out.println(" - qName: " + qName);
            // Null attributes are skipped. Each attribute gets its own block with uri, local name,
            // qualified name and type, but not its value.
            if(atts != null) {
                int length = atts.getLength();
                for(int i = 0; i < length; i++) {
                    System.out.println(" - attributes");
                    System.out.println("  - uri: " + atts.getURI(i));
                    System.out.println("  - localName: " + atts.getLocalName(i));
                    System.out.println("  - qName: " + atts.getQName(i));
                    System.out.println("  - type: " + atts.getType(i));
                }
            }
        }

        public void startPrefixMapping(String prefix, String uri) {
            System.out.println("* startPrefixMapping");
            System.out.println(" - prefix: " + prefix);
            System.out.println(" - uri: " + uri);
        }
        
        public void comment(char[] ch, int start, int length) {
            System.out.println("* comment: " + new String(ch, start, length));
        }

        public void endCDATA() {
            System.out.println("* endCDATA");
        }

        public void endDTD() {
            System.out.println("* endDTD");
        }

        public void endEntity(String name) {
            System.out.println("* endEntity: " + name);
        }

        public void startCDATA() {
            System.out.println("* startCDATA");
        }

        public void startDTD(String name, String publicId, String systemId) {
            System.out.println("* startDTD");
            System.out.println(" - name: " + name);
            System.out.println(" - publicId: " + publicId);
            System.out.println(" - systemId: " + systemId);
        }

        public void startEntity(String name) {
            System.out.println("* startEntity: " + name);
        }

        public void notationDecl(String name, String publicId, String systemId) {
            System.out.println("* notationDecl");
            System.out.println(" - name: " + name);
            System.out.println(" - publicId: " + publicId);
            System.out.println(" - systemId: " + systemId);
        }

        public void unparsedEntityDecl(String name, String publicId, String systemId, String notationName) {
            System.out.println("* unparsedEntityDecl");
            System.out.println(" - name: " + name);
            System.out.println(" - publicId: " + publicId);
            System.out.println(" - systemId: " + systemId);
            System.out.println(" - notationName: " + notationName);
        }

    }

    /**
     * Trace XML tag structure only. The trace doesn't contain attributes, namespace, prefix and so on.
     */
    public static class StructureTracer implements XmlHandler {

        /**
         * Nesting depth. It is increased before a start tag is printed and decreased after the end
         * tag is printed, so the root element sits one tab in.
         */
        private int indent = 0;
        
        /**
         * Builds one tab per level; for a depth of zero or below the loop does not run and the
         * result is empty.
         */
        private String indent() {
            StringBuffer sb = new StringBuffer();
            for(int i = 0; i < this.indent; i++) {
                sb.append("\t");
            }
            return sb.toString();
        }
        
        /**
         * Text and all other non-element events are ignored, leaving only the tag structure.
         */
        public void characters(char[] ch, int start, int length) {
        }

        public void endDocument() {
            System.out.println("* endDocument");
        }

        public void endElement(String namespaceURI, String localName, String qName) {
            // Printed at the element's own depth before the decrement; for <a><b/></a> the output
            // is tab <a>, two tabs <b>, two tabs </b>, tab </a>.
            System.out.println(indent() + "</" + qName + ">");
            this.indent--;
        }

        public void endPrefixMapping(String prefix) {
        }

        public void ignorableWhitespace(char[] ch, int start, int length) {
        }

        public void processingInstruction(String target, String data) {
        }

        public void setDocumentLocator(Locator locator) {
        }

        public void skippedEntity(String name) {
        }

        public void startDocument() {
            System.out.println("* startDocument");
        }

        public void startElement(String namespaceURI, String localName, String qName, Attributes atts) {
            this.indent++;
            System.out.println(indent() + "<" + qName + ">");
        }

        public void startPrefixMapping(String prefix, String uri) {
        }

        public void comment(char[] ch, int start, int length) {
        }

        public void endCDATA() {
        }

        public void endDTD() {
        }

        public void endEntity(String name) {
        }

        public void startCDATA() {
        }

        public void startDTD(String name, String publicId, String systemId) {
        }

        public void startEntity(String name) {
        }

        public void notationDecl(String name, String publicId, String systemId) {
        }

        public void unparsedEntityDecl(String name, String publicId, String systemId, String notationName) {
        }

    }

    /**
     * Overrides only startElement, endElement and characters; every other event falls through to
     * XmlHandlerAdapter.
     */
    public static class SimpleTracer extends XmlHandlerAdapter {

        /**
         * Number of currently open elements. Unlike StructureTracer, the start tag is printed
         * before the increment, so the root has no indent.
         */
        private int depth = 0;

        public void startElement(String namespaceURI, String localName, String qName, Attributes atts) {
            StringBuilder sb = new StringBuilder();
            int length = atts.getLength();
            for (int i = 0; i < length; i++) {
                // Each attribute is written as a space plus name="value", for example an element
                // item with id 7 prints <item id="7">.
                sb.append(" " + atts.getQName(i) + "=\"" + atts.getValue(i) + "\"");
            }
            System.out.println(getIndentString() + "<" + qName + sb.toString() + ">");

            depth++;
        }

        public void endElement(String namespaceURI, String localName, String qName) {
            // Decrementing before printing puts the end tag at the same indent as its start tag.
            depth--;
            System.out.println(getIndentString() + "</" + qName + ">");
        }

        public void characters(char[] ch, int start, int length) {
            // Text is printed at the current depth, one space deeper than its enclosing start tag.
            System.out.println(getIndentString() + String.valueOf(ch, start, length));
        }

        private String getIndentString() {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < depth; i++) {
                sb.append(" ");
            }
            return sb.toString();
        }
    }

    private static void domParse(String file) throws Exception {
        // Namespace awareness makes the DOM keep namespace URIs and local names, which the Tracer
        // then prints. The whole document is built in memory before DomXmlParser replays it as
        // events.
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        DocumentBuilder builder = factory.newDocumentBuilder();
        Document doc = builder.parse(new File(file));
        DomXmlParser parser = new DomXmlParser(doc);
        parser.parse(new Tracer());
    }

    private static void saxParse(String file) throws Exception {
        // The stream is closed in the finally block whether parsing succeeds or throws.
        InputStream in = new BufferedInputStream(new FileInputStream(file));
        try {
            SaxXmlParser parser = new SaxXmlParser(in);
            parser.parse(new Tracer());
        } finally {
            if (in != null) in.close();
        }
    }
    
    public static void main(String[] args) throws Exception {
        if(args.length < 1) {
            System.out.println("Usage: HandlerMehthodCallTracer file [dom|sax]");
            // With no arguments the usage text is printed and the JVM exits with status 0.
            System.exit(0);
        }
        
        // args[0] is the file path. The mode test below compares exactly with "sax", so "SAX", any
        // other word or no second argument selects DOM.
        String file = args[0];

        // parseType: dom or sax.
        if(args.length >= 2 && args[1].equals("sax")) {
            System.out.println("**** SAX mode ****");
            saxParse(file);
        } else {
            System.out.println("**** DOM mode ****");
            domParse(file);
        }
        
    }

}
