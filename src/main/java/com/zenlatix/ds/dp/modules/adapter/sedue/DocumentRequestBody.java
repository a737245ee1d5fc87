package com.zenlatix.ds.dp.modules.adapter.sedue;

import com.zenlatix.ds.common.xmlfw.xml.XmlData;

import java.io.InputStream;

/**
 * Postable data to archive server
 */
class DocumentRequestBody {
    private final int count;
    private final XmlData data;

    /**
     * Constructor
     *
     * @param count number of documents added in.
     * @param data  XML document
     */
    DocumentRequestBody(int count, XmlData data) {
        // count is the number of entries the builder wrote into data.
        this.count = count;
        this.data = data;
    }

    /**
     * Gets number of added document count
     *
     * @return number of added document count
     */
    int getCount() {
        return this.count;
    }

    /**
     * Gets input stream
     *
     * @return input stream
     * @throws Exception
     */
    InputStream getInputStream() throws Exception {
        // The body is read from the stream that the XML data returns.
        return this.data.getXmlInputStream();
    }
}
