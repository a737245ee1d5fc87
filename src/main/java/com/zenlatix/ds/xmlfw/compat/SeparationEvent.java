package com.zenlatix.ds.xmlfw.compat;

import java.util.EventObject;

/**
 * Reports that a separatable handler starts handing on a new group of elements.
 */
public class SeparationEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    public SeparationEvent(SeparatableXmlHandler source) {
        super(source);
    }

    public SeparatableXmlHandler getSourceHandler() {
        return (SeparatableXmlHandler) getSource();
    }
}
