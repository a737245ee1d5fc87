/*
 * Adds attributes by qualified name alone, with no namespace URI or local name.
 */
package com.zenlatix.ds.xmlfw.xml;

import org.xml.sax.helpers.AttributesImpl;

/**
 * 属性の名前空間を考慮しない実装の{@link org.xml.sax.helpers.AttributesImpl}
 */
public class SimpleAttributes extends AttributesImpl {

    /**
     * 属性を追加する。
     * <p>属性の名前空間は未サポートです。</p>
     */
    public void addAttribute(String key, String value) {
        // Stores key as the qualified name, leaves the URI and local name empty, and always uses
        // the type CDATA.
        super.addAttribute("", "", key, "CDATA", value);
    }

}
