/*
 * Tracks the open elements of the incoming document, matches their qualified names against the
 * concatenation path, and writes the chosen events to an XmlBuilder from
 * DataBuilderFactory.newXmlBuilder(true). inTarget counts the depth inside a target element, and
 * closables records for each open element whether its end tag is written. The builder's document
 * is started only by the first startDocument and ended only in closeOpeningTags, so call that once
 * after the last document and before getXmlData.
 */
package com.zenlatix.ds.xmlfw.compat;

import com.zenlatix.ds.common.xmlfw.xml.XmlBuilder;
import com.zenlatix.ds.common.xmlfw.xml.XmlHandlerAdapter;
import com.zenlatix.ds.xmlfw.DataBuilderFactory;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Joins the documents it receives one after another into one document, in a file. The first
 * document gives the outer elements; of each later one only the elements at the concatenation
 * path (with their contents) are added. The outer elements stay open until closeOpeningTags.
 */
public class ConcatinatableXmlHandler extends XmlHandlerAdapter {

    private final String[] path;
    private final XmlBuilder builder;
    /**
     * Stack of {uri, localName, qName} for the open elements; the qName at index 2 is what gets
     * compared with the path.
     */
    private final List<String[]> names = new ArrayList<>();
    /**
     * Ancestors written from the first document with their end tags withheld; kept across
     * documents and closed in reverse by closeOpeningTags.
     */
    private final List<String[]> openAncestors = new ArrayList<>();
    private final List<Boolean> closables = new ArrayList<>();
    private boolean firstDocument = true;
    private boolean documentStarted;
    private int inTarget;

    public ConcatinatableXmlHandler(SeparationInfo info) throws Exception {
        this.path = info.getConcatinationPath();
        this.builder = DataBuilderFactory.newXmlBuilder(true);
    }

    /**
     * True when the open elements form a proper prefix of the path, e.g. names [root, rows]
     * against path [root, rows, row]; false at path length or deeper.
     */
    private boolean isAncestorLevel() {
        if (names.size() >= path.length) {
            return false;
        }
        for (int i = 0; i < names.size(); i++) {
            if (!path[i].equals(names.get(i)[2])) {
                return false;
            }
        }
        return true;
    }

    /**
     * Text and CDATA from the first document pass anywhere; from later documents they pass only
     * inside a target.
     */
    private boolean forwards() {
        return inTarget > 0 || firstDocument;
    }

    @Override
    public void startDocument() throws SAXException {
        // Per-document state is reset while openAncestors and firstDocument carry over, so each
        // later document is matched from its own root.
        names.clear();
        closables.clear();
        inTarget = 0;
        if (!documentStarted) {
            builder.startDocument();
            documentStarted = true;
        }
    }

    @Override
    public void endDocument() throws SAXException {
        firstDocument = false;
    }

    @Override
    public void startPrefixMapping(String prefix, String uri) throws SAXException {
        if (firstDocument) {
            builder.startPrefixMapping(prefix, uri);
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
        String[] name = new String[] {uri, localName, qName};
        names.add(name);
        boolean write = true;
        boolean closable = true;
        // Example with path [root, rows, row]: in the first document root and rows are written and
        // left open, and row starts a target; in later documents root and rows are skipped, and
        // each row is appended inside the still-open rows.
        if (inTarget > 0) {
            inTarget++;
        } else if (names.size() == path.length && isTargetPath()) {
            inTarget = 1;
        } else if (firstDocument && isAncestorLevel()) {
            openAncestors.add(name);
            closable = false;
        } else {
            // Off the path, the first document's elements are copied in full, while a later
            // document's are dropped together with their end tags.
            write = firstDocument;
            closable = firstDocument;
        }
        closables.add(closable);
        if (write) {
            builder.startElement(uri, localName, qName, atts);
        }
    }

    private boolean isTargetPath() {
        for (int i = 0; i < path.length; i++) {
            if (!path[i].equals(names.get(i)[2])) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        // The flag pushed in startElement decides this end tag, which keeps the builder's start
        // and end calls paired.
        if (closables.remove(closables.size() - 1)) {
            builder.endElement(uri, localName, qName);
        }
        if (inTarget > 0) {
            inTarget--;
        }
        names.remove(names.size() - 1);
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        if (forwards()) {
            builder.characters(ch, start, length);
        }
    }

    @Override
    public void startCDATA() throws SAXException {
        if (forwards()) {
            builder.startCDATA();
        }
    }

    @Override
    public void endCDATA() throws SAXException {
        if (forwards()) {
            builder.endCDATA();
        }
    }

    /** Closes the outer elements left open, and ends the document when endDocument is set. */
    public void closeOpeningTags(boolean endDocument) throws SAXException {
        for (int i = openAncestors.size() - 1; i >= 0; i--) {
            String[] name = openAncestors.get(i);
            builder.endElement(name[0], name[1], name[2]);
        }
        openAncestors.clear();
        if (endDocument) {
            builder.endDocument();
        }
    }

    public Object getXmlData() {
        return builder.getResult();
    }
}
