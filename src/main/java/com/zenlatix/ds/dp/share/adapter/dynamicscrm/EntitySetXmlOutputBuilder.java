/*
 * Writes entity-set data as XML through an XmlBuilder: an entitySet root, one entity element per
 * record, and one element per property named after its schema element, with element children for
 * collection values. The attributes type, null="true" and empty="true" mark typed, null and empty
 * values. Each start call needs its matching end in nesting order, and getResult is read after
 * endEntitySet.
 */
package com.zenlatix.ds.dp.share.adapter.dynamicscrm;

import com.zenlatix.ds.common.xmlfw.xml.XmlBuilder;
import com.zenlatix.ds.xmlfw.DataBuilderFactory;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * <p>XML builder class used by entity set output.
 * </p>
 */
class EntitySetXmlOutputBuilder implements EntitySetXmlBuilder {
    private final XmlBuilder builder;

    /**
     * The largeData flag goes to DataBuilderFactory, which picks the builder implementation.
     */
    EntitySetXmlOutputBuilder(boolean largeData) throws Exception {
        builder = DataBuilderFactory.newXmlBuilder(largeData);
    }

    /**
     * The result's type is whatever the chosen XmlBuilder produces.
     */
    Object getResult() {
        return builder.getResult();
    }

    @Override
    public void startEntitySet() throws SAXException {
        builder.startDocument();
        builder.startElement(ROOT_ELEM_NAME);
    }

    @Override
    public void startEntity() throws SAXException {
        builder.startElement(ROW_ELEM_NAME);
    }

    public void startProperty(SchemaElement<?> metadata) throws SAXException {
        builder.startElement(metadata.getName());
    }

    /**
     * The type attribute carries the given type name verbatim.
     */
    public void startProperty(SchemaElement<?> metadata, String type) throws SAXException {
        AttributesImpl attrs = new AttributesImpl();
        attrs.addAttribute(EMPTY, TYPE, TYPE, CDATA, type);
        builder.startElement(metadata.getName(), attrs);
    }

    /**
     * Both flags can be set, which adds both attributes. With neither set, the element has no
     * attributes.
     */
    public void startProperty(SchemaElement<?> metadata, boolean nullValue, boolean emptyValue) throws SAXException {
        AttributesImpl attrs = new AttributesImpl();
        if (nullValue) {
            attrs.addAttribute(EMPTY, NULL, NULL, CDATA, Boolean.TRUE.toString());
        }
        if (emptyValue) {
            attrs.addAttribute(EMPTY, EMPTY_TEXT, EMPTY_TEXT, CDATA, Boolean.TRUE.toString());
        }
        builder.startElement(metadata.getName(), attrs);
    }

    public void endProperty(SchemaElement<?> metadata) throws SAXException {
        builder.endElement(metadata.getName());
    }

    /**
     * Collection items always use the fixed element name, whatever the property is called.
     */
    public void startCollectionValue(boolean nullValue) throws SAXException {
        AttributesImpl attrs = new AttributesImpl();
        if (nullValue) {
            attrs.addAttribute(EMPTY, NULL, NULL, CDATA, Boolean.TRUE.toString());
        }
        builder.startElement(COLLECTION_ELEM_NAME, attrs);
    }

    public void startCollectionValue(String type) throws SAXException {
        AttributesImpl attrs = new AttributesImpl();
        attrs.addAttribute(EMPTY, TYPE, TYPE, CDATA, type);
        builder.startElement(COLLECTION_ELEM_NAME, attrs);
    }

    /**
     * Closes the element opened by either startCollectionValue overload.
     */
    public void endCollectionValue() throws SAXException {
        builder.endElement(COLLECTION_ELEM_NAME);
    }

    /**
     * Writes text as CDATA inside whichever element is currently open.
     */
    public void cdata(String content) throws SAXException {
        builder.cdata(content);
    }

    @Override
    public void endEntity() throws SAXException {
        builder.endElement(ROW_ELEM_NAME);
    }

    @Override
    public void endEntitySet() throws SAXException {
        builder.endElement(ROOT_ELEM_NAME);
        builder.endDocument();
    }
}
