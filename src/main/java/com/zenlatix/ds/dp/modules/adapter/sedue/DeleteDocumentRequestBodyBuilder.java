package com.zenlatix.ds.dp.modules.adapter.sedue;

import com.zenlatix.ds.common.xmlfw.xml.XmlBuilder;
import com.zenlatix.ds.common.xmlfw.xml.XmlData;
import com.zenlatix.ds.xmlfw.DataBuilderFactory;
import com.zenlatix.ds.xmlfw.xml.SimpleAttributes;

import org.xml.sax.SAXException;

/**
 * Builds XML request body for delete.
 */
class DeleteDocumentRequestBodyBuilder {
    /**
     * Builds a delete element holding one id element per key, with immediate="true" when
     * requested. For example, keys a and b give two id children and count 2.
     */
    private static final String DELETE_ELEMENT_NAME = "delete";
    private static final String IMMEDIATE_ATTRIBUTE_NAME = "immediate";
    private static final String ID_ELEMENT_NAME = "id";

    private final boolean immediateUpdate;
    private final XmlBuilder xmlBuilder;
    private int count = 0;

    /**
     * Constructor
     *
     * @param immediateUpdate if immediate update
     * @throws Exception
     */
    DeleteDocumentRequestBodyBuilder(boolean immediateUpdate) throws Exception {
        this.immediateUpdate = immediateUpdate;
        this.xmlBuilder = DataBuilderFactory.newMemoryXmlBuilder(true);
        // The document and the root element are opened here, so addId can be called right away.
        startBuildingRequestBody();
    }

    /**
     * Starts to build request body.
     */
    private void startBuildingRequestBody() throws SAXException {
        xmlBuilder.startDocument();
        if (this.immediateUpdate) {
            SimpleAttributes immediateAttrs = new SimpleAttributes();
            immediateAttrs.addAttribute(IMMEDIATE_ATTRIBUTE_NAME, Boolean.toString(true));
            xmlBuilder.startElement(DELETE_ELEMENT_NAME, immediateAttrs);
        } else {
            xmlBuilder.startElement(DELETE_ELEMENT_NAME);
        }
    }

    /**
     * Adds id to be deleted.
     *
     * @param id id to be deleted
     */
    void addId(String id) throws Exception {
        xmlBuilder.startElement(ID_ELEMENT_NAME);
        xmlBuilder.cdata(id);
        xmlBuilder.endElement(ID_ELEMENT_NAME);
        // Counts every call, including duplicate ids.
        this.count++;
    }


    /**
     * Gets request body containing {@link DocumentRequestBody} added so far.
     *
     * @return request body contains {@link DocumentRequestBody}.
     */
    DocumentRequestBody getResult() throws Exception {
        // Closes the root element and the document. Call it once per builder and add no ids
        // afterwards.
        endBuildingRequestBody();
        return new DocumentRequestBody(this.count, (XmlData) this.xmlBuilder.getResult());
    }

    /**
     * Ends building XML request body.
     */
    private void endBuildingRequestBody() throws SAXException {
        xmlBuilder.endElement(DELETE_ELEMENT_NAME);
        xmlBuilder.endDocument();
    }

    /**
     * Gets added id count.
     *
     * @return added id count
     */
    int getCount() {
        return this.count;
    }
}
