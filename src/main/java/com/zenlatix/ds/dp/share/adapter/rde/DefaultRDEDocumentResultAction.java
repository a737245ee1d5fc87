/*
 * Turns a list of RDEDocument objects into an XML result: run opens a documents root, writes one
 * document element per entry and returns whatever the builder produces from getResult. Each scalar
 * property becomes a child element through putElement, whose overloads pick the conversion by the
 * static type of the value. The array properties enablePrinterKinds and userColumns become wrapper
 * elements with repeated children. Elements are written in a fixed order, so consumers that read
 * by position depend on that sequence staying as it is.
 */
package com.zenlatix.ds.dp.share.adapter.rde;

import com.zenlatix.ds.common.xmlfw.table.TableDataTypeUtil;
import com.zenlatix.ds.common.xmlfw.xml.XmlBuilder;
import com.zenlatix.ds.xmlfw.DataBuilderFactory;

import java.util.Date;
import java.util.List;

public class DefaultRDEDocumentResultAction implements RDEAdapterActions.GetDocumentResult {

    /**
     * Iterates the list in its own order, and an empty list yields a documents element with no
     * children. Every start call is paired with a matching end call before the next sibling
     * starts, which keeps the builder's nesting balanced.
     */
    public Object run(List<RDEDocument> rdeDocuments) throws Exception {

        XmlBuilder builder = DataBuilderFactory.newXmlBuilder();
        builder.startDocument();

        builder.startElement("documents");
        for (RDEDocument doc : rdeDocuments) {

            builder.startElement("document");

            putElement(builder, "canAbort", doc.getCanAbort());

            putElement(builder, "canChangePrinter", doc.getCanChangePrinter());

            putElement(builder, "canDelete", doc.getCanDelete());

            putElement(builder, "canCopy", doc.getCanCopy());

            putElement(builder, "canFilePrint", doc.getCanFilePrint());

            putElement(builder, "canMoveToTrash", doc.getCanMoveToTrash());

            putElement(builder, "canPrint", doc.getCanPrint());

            putElement(builder, "canRestart", doc.getCanRestart());

            putElement(builder, "canRestore", doc.getCanRestore());

            putElement(builder, "canStop", doc.getCanStop());

            putElement(builder, "canView", doc.getCanView());

            putElement(builder, "computerName", doc.getComputerName());

            putElement(builder, "docName", doc.getDocName());

            putElement(builder, "docNum", doc.getDocNum());

            putElement(builder, "formCopyCount", doc.getFormCopyCount());

            putElement(builder, "formFileName", doc.getFormFileName());

            putElement(builder, "formPaperCode", doc.getFormPaperCode());

            putElement(builder, "formPaperOrientation", doc.getFormPaperOrientation());

            putElement(builder, "formPaperOrientationName", doc.getFormPaperOrientationName());

            putElement(builder, "formPaperSize", doc.getFormPaperSize());

            putElement(builder, "formPaperSizeName", doc.getFormPaperSizeName());

            putElement(builder, "formPrintCount", doc.getFormPrintCount());

            putElement(builder, "outputFileName", doc.getOutputFileName());

            putElement(builder, "pageCount", doc.getPageCount());

            putElement(builder, "paperChangeMessage", doc.getPaperChangeMessage());

            putElement(builder, "printed", doc.getPrinted());

            putElement(builder, "printedPageCount", doc.getPrintedPageCount());

            putElement(builder, "printerName", doc.getPrinterName());

            putElement(builder, "spoolStartTime", doc.getSpoolStartTime());

            putElement(builder, "spoolEndTime", doc.getSpoolEndTime());

            putElement(builder, "printStartTime", doc.getPrintStartTime());

            putElement(builder, "printEndTime", doc.getPrintEndTime());

            // A null array still emits an empty enablePrinterKinds wrapper, so the element is
            // present for every document; each kind becomes one enablePrinterKind child, e.g. two
            // kinds give two children.
            String[] kinds = doc.getEnablePrinterKinds();
            builder.startElement("enablePrinterKinds");
            if (kinds != null) {
                for (String kind : kinds) {
                    putElement(builder, "enablePrinterKind", kind);
                }
            }
            builder.endElement("enablePrinterKinds");

            putElement(builder, "spoolPageCount", doc.getSpoolPageCount());

            putElement(builder, "status", doc.getStatus());

            putElement(builder, "statusString", doc.getStatusString());

            putElement(builder, "stopping", doc.getStopping());

            putElement(builder, "trash", doc.getTrash());

            putElement(builder, "unprintedPageCount", doc.getUnprintedPageCount());

            putElement(builder, "updateTime", doc.getUpdateTime());

            // Each row is read as a name/value pair from indexes 0 and 1, so every row needs at
            // least two entries, and any further entries are ignored. A null table, like null
            // kinds above, produces an empty userColumns wrapper.
            String[][] userColumns = doc.getUserColumns();
            builder.startElement("userColumns");
            if (userColumns != null) {
                for (String[] userColumn : userColumns) {
                    builder.startElement("userColumn");

                    putElement(builder, "name", userColumn[0]);

                    putElement(builder, "value", userColumn[1]);

                    builder.endElement("userColumn");
                }
            }
            builder.endElement("userColumns");

            putElement(builder, "userName", doc.getUserName());
            
            putElement(builder, "canSpecifyPageRange", doc.getCanSpecifyPageRange());
            
            putElement(builder, "srcDocNum", doc.getSrcDocNum());
            
            putElement(builder, "printerGroupName", doc.getPrinterGroupName());

            builder.endElement("document");
        }
        builder.endElement("documents");

        builder.endDocument();

        return builder.getResult();
    }

    /**
     * Writes an element whose text is value.toString() as CDATA. A null value yields an element
     * with no content rather than omitting it, so the tag is written in both cases.
     */
    protected void putElement(XmlBuilder builder, String tagName,
            Object value) throws Exception {
        builder.startElement(tagName);
        if (value != null) {
            builder.cdata(value.toString());
        }
        builder.endElement(tagName);
    }

    /**
     * Chosen over the Object overload when the argument's static type is Date. The date is
     * formatted by TableDataTypeUtil.toString and handed on as a String, which resolves to the
     * Object overload, so a null date also ends up as an empty element.
     */
    protected void putElement(XmlBuilder builder, String tagName,
            Date value) throws Exception {
        String valueStr = null;
        if (value != null) {
            valueStr = TableDataTypeUtil.toString(value);
        }
        putElement(builder, tagName, valueStr);
    }


}
