/*
 * Element and attribute names shared by entity-set XML writers. Calls must come in order:
 * startEntitySet, then one startEntity/endEntity pair per entity, then endEntitySet.
 */
package com.zenlatix.ds.dp.share.adapter.dynamicscrm;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * <p>XML builder of entity set.
 * </p>
 */
public interface EntitySetXmlBuilder {

    String EMPTY = "";
    String CDATA = "CDATA";
    String TYPE = "type";
    String NULL = "null";
    String EMPTY_TEXT = "empty";
    String ROOT_ELEM_NAME = "entitySet";
    String ROW_ELEM_NAME = "entity";
    String COLLECTION_ELEM_NAME = "element";
    Attributes EMPTY_ATTRS = new AttributesImpl();

    void startEntitySet() throws SAXException;

    void startEntity() throws SAXException;

    void endEntity() throws SAXException;

    void endEntitySet() throws SAXException;
}
