package com.zenlatix.ds.xmlfw.compat;

import com.zenlatix.ds.common.fw.Assert;

/**
 * Receives each group of a separated document as a document of its own and hands it on to the
 * current handler, which is set for each group; the results end in one concatenating handler.
 */
public class SeparatedXmlWriter extends BaseXmlHandler {

    private final ConcatinatableXmlHandler concatinatableXmlHandler;

    public SeparatedXmlWriter(SeparationInfo info) throws Exception {
        super(null);
        Assert.notNull(info, "SeparationInfo");
        this.concatinatableXmlHandler = new ConcatinatableXmlHandler(info);
    }

    public ConcatinatableXmlHandler getConcatinatableXmlHandler() {
        return concatinatableXmlHandler;
    }
}
