package com.zenlatix.ds.xmlfw.xml;

import java.util.Properties;

/**
 * Handler of one element context for {@link XmlParserHelper}: startElement returns the handler
 * of the child element's context (null to skip the child with its contents).
 */
public interface XmlParserHelperHandler {

    XmlParserHelperHandler startElement(String tagName, Properties attr) throws Exception;

    void characters(String value) throws Exception;

    void endElement(String tagName) throws Exception;
}
