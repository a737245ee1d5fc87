package com.zenlatix.ds.xmlfw.xml;

import com.zenlatix.ds.common.xmlfw.xml.XmlHandler;
import com.zenlatix.ds.common.xmlfw.xml.XmlHandlerDelegate;

/**
 * Hands every event on to another handler, which also receives the short forms
 * (startElement(name), characters(text), cdata(text)...) as plain SAX events.
 */
public class SimpleXmlHandler extends XmlHandlerDelegate {

    public SimpleXmlHandler(XmlHandler handler) {
        super(handler, handler, handler);
    }
}
