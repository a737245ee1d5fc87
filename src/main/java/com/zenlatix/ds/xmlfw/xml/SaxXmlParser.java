/*
 * Runs a SAX parse over an InputStream given at construction, passing the caller's handler to
 * SaxParserFactory to get the XMLReader; the stream is closed once parse ends, whether it returns
 * or throws, so the instance takes over the stream's closing.
 */
package com.zenlatix.ds.xmlfw.xml;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.xmlfw.xml.XmlHandler;
import com.zenlatix.ds.common.xmlfw.xml.XmlParser;

import java.io.InputStream;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * SAX2パーサーを利用した<code>XmlParser</code>の実装
 */ 
public final class SaxXmlParser implements XmlParser {
    private final InputStream in;

    /**
     * 指定した<code>Inputstream</code>をXMLデータとして構築する。
     * 
     * @param in XMLデータとして構文解析する<code>InputStream</code>
     */ 
    public SaxXmlParser(InputStream in) {
        Assert.notNull(in, "in");
        this.in = in;
    }

    public void parse(XmlHandler handler) throws Exception {
        // A null handler is rejected before the try block, so in that case the stream is left
        // open.
        Assert.notNull(handler, "handler");

        try {
            XMLReader reader = SaxParserFactory.createXMLReader(handler);
            reader.parse(new InputSource(in));
        } finally {
            // Closing in finally releases the stream even when the reader or handler throws.
            in.close();
        }
    }
}
