/*
 * Serializes a list of RDEServerPrinter objects into an XML serverPrinters document, with one
 * serverPrinter element per printer and a child element per property in a fixed order. The int and
 * boolean putElement overloads convert their value and pass it to the String version, which writes
 * CDATA text only for non-null strings. The properties table becomes a properties wrapper holding
 * name/value property pairs.
 */
package com.zenlatix.ds.dp.share.adapter.rde;

import com.zenlatix.ds.common.xmlfw.xml.XmlBuilder;
import com.zenlatix.ds.xmlfw.DataBuilderFactory;

import java.util.List;

public class DefaultRDEPrinterResultAction implements RDEAdapterActions.GetPrinterResult {

    /**
     * Builds the whole document in one pass and returns the builder's result; an empty printer
     * list gives an empty serverPrinters element.
     */
    public Object run(List<RDEServerPrinter> rdeServerPrinters,
            RDEResource resouce) throws Exception {

        XmlBuilder builder = DataBuilderFactory.newXmlBuilder();

        builder.startDocument();

        builder.startElement("serverPrinters");

        for (RDEServerPrinter printer : rdeServerPrinters) {
            builder.startElement("serverPrinter");

            putElement(builder, "name", printer.getName());

            putElement(builder, "canGetStatus", printer.getCanGetStatus());

            putElement(builder, "comment", printer.getComment());

            putElement(builder, "language", printer.getLanguage());

            putElement(builder, "parallelJobCount", printer.getParallelJobCount());

            putElement(builder, "portName", printer.getPortName());

            putElement(builder, "printerKind", printer.getPrinterKind());

            putElement(builder, "pdl", printer.getPdl());

            putElement(builder, "serverName", printer.getServerName());

            putElement(builder, "realServerName", printer.getRealServerName());

            putElement(builder, "spoolDirectory", printer.getSpoolDirectory());

            putElement(builder, "spoolMethod", printer.getSpoolMethod());

            putElement(builder, "spoolMethodName", printer.getSpoolMethodName());

            putElement(builder, "status", printer.getStatus());

            putElement(builder, "statusName", printer.getStatusName());

            putElement(builder, "statusInterval", printer.getStatusInterval());

            putElement(builder, "statusProtocol", printer.getStatusProtocol());

            putElement(builder, "stopping", printer.getStopping());

            // Each row contributes its first two entries as name and value, so every row must hold
            // at least two strings; an empty table still writes an empty properties element.
            String[][] properties = printer.getProperties();
            builder.startElement("properties");
            for (String[] content : properties) {
                builder.startElement("property");
                putElement(builder, "name", content[0]);
                putElement(builder, "value", content[1]);
                builder.endElement("property");
            }
            builder.endElement("properties");

            putElement(builder, "protocol", printer.getProtocol());

            builder.endElement("serverPrinter");
        }

        builder.endElement("serverPrinters");

        builder.endDocument();

        return builder.getResult();
    }

    /**
     * A null string gives an empty element, so the tag is still written when the printer reports
     * no value.
     */
    protected void putElement(XmlBuilder builder, String tagName, String value)
            throws Exception {
        builder.startElement(tagName);
        if (value != null) {
            builder.cdata(value);
        }
        builder.endElement(tagName);
    }

    /**
     * Picked when the argument's static type is int, and it can never produce an empty element: 3
     * becomes "3".
     */
    protected void putElement(XmlBuilder builder, String tagName, int value)
            throws Exception {
        putElement(builder, tagName, Integer.toString(value));
    }

    /**
     * Boolean.toString writes exactly "true" or "false", so this element is never empty either.
     */
    protected void putElement(XmlBuilder builder, String tagName, boolean value)
            throws Exception {
        putElement(builder, tagName, Boolean.toString(value));
    }
}
