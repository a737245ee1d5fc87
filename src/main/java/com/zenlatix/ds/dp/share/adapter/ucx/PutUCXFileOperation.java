/*
 * Runs one put-file print through the logic object that the resource creates, and turns the result
 * into the map the operation returns. The constructor builds the runtime parameters once, and each
 * execute call reuses them both to create the logic and to decide which optional keys go into the
 * map. The printed file names become an XML document of fileNameList, file and path elements,
 * stored under "main_data" next to the manage number.
 */
package com.zenlatix.ds.dp.share.adapter.ucx;

import static com.zenlatix.ds.dp.share.adapter.ucx.UCXAdapterConstants.COMPONENT_MANAGE_NUM;
import static com.zenlatix.ds.dp.share.adapter.ucx.UCXAdapterConstants.COMPONENT_OUTPUT_FILE_LOCAL_PATH;
import static com.zenlatix.ds.dp.share.adapter.ucx.UCXAdapterConstants.COMPONENT_OUTPUT_FILE_PATH;
import static com.zenlatix.ds.dp.share.adapter.ucx.UCXAdapterConstants.COMPONENT_TOTAL_PAGE_COUNT;
import static com.zenlatix.ds.dp.share.adapter.ucx.UCXAdapterConstants.TAG_FILE;
import static com.zenlatix.ds.dp.share.adapter.ucx.UCXAdapterConstants.TAG_FILENAMELIST;
import static com.zenlatix.ds.dp.share.adapter.ucx.UCXAdapterConstants.TAG_PATH;

import com.zenlatix.ds.common.xmlfw.xml.XmlBuilder;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.xmlfw.DataBuilderFactory;

import java.util.HashMap;
import java.util.Map;

class PutUCXFileOperation implements Operation {

    private final UCXResource resource;

    private final OperationContext context;

    /**
     * Built once in the constructor and read twice per call: by the logic during printing and
     * again here to decide which optional result keys to add.
     */
    private final UCXAdapterPutFileRuntimeParameters params;

    PutUCXFileOperation(UCXResource resource, OperationConfiguration conf,
            OperationContext context) throws Exception {
        this.resource = resource;
        this.context = context;
        this.params = new UCXAdapterPutFileRuntimeParameters(resource, conf,
                context);
    }

    /**
     * inputData is not read. A failed print throws out of the logic's execute, so a map is
     * returned only after a successful print.
     */
    @Override
    public Map execute(Map inputData) throws Exception {
        PrintResult printResult =
                resource.createUCXAdapterPutFileLogic(params, context).execute();
        Object resultData = createResultData(printResult);
        Map<String, Object> result = new HashMap<>();
        result.put("main_data", resultData);
        result.put(COMPONENT_MANAGE_NUM, printResult.getManageNum());
        // When page-count mode is off, the logic stores -1 as the page count, so the key is left
        // out rather than reported as -1.
        if (params.enablePrintTotalPageCountMode()) {
            result.put(COMPONENT_TOTAL_PAGE_COUNT,
                    printResult.getTotalPageCount());
        }
        if (params.enableOutputFilePath()) {
            result.put(COMPONENT_OUTPUT_FILE_PATH, params.getOutputFilePath());
            result.put(COMPONENT_OUTPUT_FILE_LOCAL_PATH,
                    params.getLocalOutputFilePath());
        }
        return result;
    }

    @Override
    public void destroy() {
        //do nothing.
    }

    /**
     * Emits one file element with a path child per name, in list order; for ["a.pdf", "b.pdf"]
     * that gives two file elements, and an empty list gives an empty fileNameList element.
     */
    private Object createResultData(PrintResult printResult) throws Exception {
        XmlBuilder builder = DataBuilderFactory.newXmlBuilder();
        builder.startDocument();
        builder.startElement(TAG_FILENAMELIST);
        for (String fileName : printResult.getFileNameList()) {
            builder.startElement(TAG_FILE);
            builder.startElement(TAG_PATH);
            // CDATA lets names containing characters such as & or < pass without escaping.
            builder.cdata(fileName);
            builder.endElement(TAG_PATH);
            builder.endElement(TAG_FILE);
        }
        builder.endElement(TAG_FILENAMELIST);
        builder.endDocument();
        return builder.getResult();
    }
}
