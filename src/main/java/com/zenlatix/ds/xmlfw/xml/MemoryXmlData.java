/*
 * Keeps an XML document as a byte array in memory and hands it out as a SAX parser, a DOM Document
 * or a raw InputStream, each time over a new ByteArrayInputStream so the same bytes can be read
 * any number of times; the constructor stores the given array itself, not a copy, so later changes
 * by the caller show through every read, and dump writes those bytes unchanged to a file.
 */
package com.zenlatix.ds.xmlfw.xml;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.common.xmlfw.xml.XmlData;
import com.zenlatix.ds.common.xmlfw.xml.XmlParser;

import java.io.ByteArrayInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;

import org.w3c.dom.Document;

/**
 * メモリ上にデータを持つ<code>xmlData</code>の実装
 */
public final class MemoryXmlData implements XmlData, Serializable {
    private static final long serialVersionUID = 3431089893182964217L;
    /** ビルド結果のXMLデータ */
    private final byte[] data;

    /**
     * 指定したbyte列をXMLデータとして構築する。
     * @param data XMLデータを内包するbyte列
     */
    public MemoryXmlData(byte[] data) {
        // A null array is rejected here, so every accessor below can wrap the array without a null
        // check.
        Assert.notNull(data, "data");

        this.data = data;
    }

    public XmlParser getXmlParser() throws Exception{
        return new SaxXmlParser(
                new ByteArrayInputStream(data));
    }

    public Document getXmlDocument() throws Exception{
        return XMLUtil.parseStream(
                new ByteArrayInputStream(data));
    }

    public InputStream getXmlInputStream() throws Exception{
        return new ByteArrayInputStream(data);
    }

    /**
     * Writes the whole array to the given path, replacing any existing file content.
     */
    public void dump(String targetPath) throws Exception {
        OutputStream out = null;

        try {
            out = new FileOutputStream(targetPath);
            out.write(data);
        } finally {
            // out stays null if the FileOutputStream constructor throws, so close is only called
            // on a stream that was opened.
            if (out != null) {
                out.close();
            }
        }
    }
    
    /**
     * The whole document is always held in memory by this class, so it reports false.
     */
    public boolean isLargeData() {
        return false;
    }

}
