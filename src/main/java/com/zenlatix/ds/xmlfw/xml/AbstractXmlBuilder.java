package com.zenlatix.ds.xmlfw.xml;

import com.zenlatix.ds.common.xmlfw.xml.XmlBuilder;

/**
 * Base of the XML builders: remembers whether the document has ended.
 */
public abstract class AbstractXmlBuilder implements XmlBuilder {

    private boolean endDocumentCalled = false;

    public boolean getEndDocumentCalled() {
        return endDocumentCalled;
    }

    protected void setEndDocumentCalled(boolean endDocumentCalled) {
        this.endDocumentCalled = endDocumentCalled;
    }
}
