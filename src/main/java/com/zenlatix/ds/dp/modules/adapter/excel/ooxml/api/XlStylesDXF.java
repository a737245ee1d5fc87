/*
 * Wraps one differential-format XML element together with a numeric id. The id defaults to 0 until
 * setId assigns it, and the wrapped element is kept as given, without a copy.
 */
package com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api;

import org.dom4j.Element;

class XlStylesDXF {

    static XlStylesDXF create(Element elem) {
        return new XlStylesDXF(elem);
    }

    XlStylesDXF(Element elem) {
        this.dxf = elem;
    }

    // ============================================================
    // Setter/Getter
    // ============================================================
    void setId(int id) {
        this.id = id;
    }

    int getId() {
        return id;
    }

    Element getElement() {
        return dxf;
    }

    // ============================================================
    // Fields(Private)
    // ============================================================
    private int id;
    private final Element dxf;
}

//end of XlStylesDXF.java
