/*
 * Prints a sample XML document describing an entity set's structure into an in-memory UTF-8
 * buffer, declaring the ds prefix for label comments. For each schema element, startProperty
 * writes attributes that say whether the value is typed, nullable or may be empty. A stack of open
 * structural collections suppresses nullable marks inside them. generateXmlSchema holds the
 * complete document only after endEntitySet.
 */
package com.zenlatix.ds.dp.share.adapter.dynamicscrm;

import com.zenlatix.ds.common.xmlfw.xml.PrintingHandlerFactory;
import com.zenlatix.ds.common.xmlfw.xml.XmlHandler;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * <p>XML builder class used by entity set schema output.
 * </p>
 */
class EntitySetXmlSchemaBuilder implements EntitySetXmlBuilder {
    private final static String DS = "ds";
    private final static String DS_URL = "http://www.zenlatix.com/DataSpider2.0/Adapter";
    private final static String COMMENT = "comment";
    private final static String DS_COMMENT = DS + ":" + COMMENT;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private final XmlHandler handler;
    /**
     * Used as a LIFO stack: push and poll both act on the head. When it is non-empty, the current
     * property sits inside a structural collection.
     */
    private final LinkedList<Object> structuralPropertyCollectionStack = new LinkedList<>();

    EntitySetXmlSchemaBuilder() throws Exception {
        this.handler = PrintingHandlerFactory.createXmlPrintHandler(out, StandardCharsets.UTF_8.name(), true);
    }

    /**
     * Decodes with the charset the print handler was created with.
     */
    public String generateXmlSchema() {
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    @Override
    public void startEntitySet() throws SAXException {
        handler.startDocument();
        // The mapping is opened before the root so that ds:comment attributes on any element are
        // in scope; endEntitySet closes it after the root.
        handler.startPrefixMapping(DS, DS_URL);
        handler.startElement(EMPTY, ROOT_ELEM_NAME, ROOT_ELEM_NAME, EMPTY_ATTRS);
    }

    @Override
    public void endEntitySet() throws SAXException {
        handler.endElement(EMPTY, ROOT_ELEM_NAME, ROOT_ELEM_NAME);
        handler.endPrefixMapping(DS);
        handler.endDocument();
    }

    @Override
    public void startEntity() throws SAXException {
        handler.startElement(EMPTY, ROW_ELEM_NAME, ROW_ELEM_NAME, EMPTY_ATTRS);
    }

    @Override
    public void endEntity() throws SAXException {
        handler.endElement(EMPTY, ROW_ELEM_NAME, ROW_ELEM_NAME);
    }

    /**
     * Example: a nullable STRING structural collection "tags" outside any collection gives <tags
     * null="true"><element empty="true">; its nested properties get no null attribute until
     * endProperty pops "tags".
     */
    public void startProperty(SchemaElement<?> p) throws SAXException {
        String name = p.getName();
        AttributesImpl propAttrs = new AttributesImpl();

        boolean collection = p.isCollection();
        if (!collection && p.isAbstractEntityType()) {
            addTypeAttribute(propAttrs);
        }

        if (p.hasLabel()) {
            addDsCommentAttribute(propAttrs, p.getLabel());
        }

        // Only properties outside every open structural collection can get a null mark.
        boolean nullable = p.isNullable() && structuralPropertyCollectionStack.isEmpty();
        if (collection) {
            // Properties nested in a structural property collection are not marked nullable.
            if (p.isStructuralProperty()) {
                structuralPropertyCollectionStack.push(p);
            }

            AttributesImpl elemAttrs = new AttributesImpl();
            if (p.isAbstractEntityType()) {
                addTypeAttribute(elemAttrs);
            }

            if (nullable) {
                // Navigation collections carry the null mark on the inner element child; other
                // collections carry it on the outer property element.
                if (p.isNavigationProperty()) {
                    addNullAttribute(elemAttrs);
                } else {
                    addNullAttribute(propAttrs);
                }
            }

            startElement(name, propAttrs);
            // The outer element gets the property name and the inner one the collection element
            // name; value attributes such as empty go on the inner one.
            startProperty(p, COLLECTION_ELEM_NAME, elemAttrs);
        } else {
            if (nullable) {
                addNullAttribute(propAttrs);
            }
            startProperty(p, name, propAttrs);
        }
    }

    private void startProperty(SchemaElement<?> p, String name, AttributesImpl attrs) throws SAXException {
        // STRING-typed values are marked as possibly empty on the innermost element.
        if (p.getType() == SchemaPropertyType.STRING) {
            addEmptyAttribute(attrs);
        }

        startElement(name, attrs);
    }

    /**
     * Closes in reverse of startProperty. poll removes the entry pushed there, so every
     * startProperty needs its matching endProperty.
     */
    public void endProperty(SchemaElement<?> p) throws SAXException {
        String name = p.getName();
        if (p.isCollection()) {
            endElement(COLLECTION_ELEM_NAME);
            if (p.isStructuralProperty()) {
                structuralPropertyCollectionStack.poll();
            }
        }

        endElement(name);
    }

    private void startElement(String name, Attributes attrs) throws SAXException {
        handler.startElement(EMPTY, name, name, attrs);
    }

    private void endElement(String name) throws SAXException {
        handler.endElement(EMPTY, name, name);
    }

    private static void addDsCommentAttribute(AttributesImpl attrs, String label) {
        attrs.addAttribute(DS, COMMENT, DS_COMMENT, CDATA, label);
    }

    private static void addTypeAttribute(AttributesImpl attrs) {
        // An empty-valued type attribute, added only for abstract entity types.
        attrs.addAttribute(EMPTY, TYPE, TYPE, CDATA, EMPTY);
    }

    private static void addNullAttribute(AttributesImpl attrs) {
        attrs.addAttribute(EMPTY, NULL, NULL, CDATA, Boolean.TRUE.toString());
    }

    private static void addEmptyAttribute(AttributesImpl attrs) {
        attrs.addAttribute(EMPTY, EMPTY_TEXT, EMPTY_TEXT, CDATA, Boolean.TRUE.toString());
    }
}
