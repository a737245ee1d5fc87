/*
 * Lists the sheet names of the spreadsheet resolved by the base class as an XML document for the
 * flow, and counts them.
 */
package com.zenlatix.ds.dp.share.adapter.google.apps.sheets.operation;

import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.dp.share.adapter.google.apps.sheets.resource.GoogleSheetsConnectionResource;
import com.zenlatix.ds.dp.share.adapter.google.apps.sheets.spi.annotation.OperationDependency;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;

/**
 * The sheet names of a spreadsheet, as &lt;book&gt;&lt;sheet&gt;name&lt;/sheet&gt;...&lt;/book&gt;.
 */
@OperationDependency(resource = GoogleSheetsConnectionResource.class, factory = GetSheetNameOperationFactory.class)
public class GetSheetNameOperation extends AbstractSheetOperation {

    public GetSheetNameOperation(OperationConfiguration configuration, OperationContext context) {
        super(configuration, context);
    }

    protected int run(Map inputData, Map<String, Object> result) throws Exception {
        List<String> names = resource.getSheetNames(spreadsheetId);
        Document document = XMLUtil.createDocument();
        // The book element is appended first so each sheet element goes under the document
        // element, one per name in the order the API gives them.
        document.appendChild(XMLUtil.createElement(document, "book")); //$NON-NLS-1$
        for (String name : names) {
            XMLUtil.appendNewElement(document.getDocumentElement(), "sheet", name); //$NON-NLS-1$
        }
        result.put("main_data", document); //$NON-NLS-1$
        // The count returned is the number of sheet elements written.
        return names.size();
    }
}
