/*
 * Writes a trigger's result value to a servlet response, choosing the headers and the body format
 * from the trigger's configured response content type. newInstance picks one concrete writer per
 * content type. Callers then pass the value to output, which sorts it into an XML document, raw
 * bytes or text and calls the matching abstract hook. Byte arrays that parse as XML, and
 * documents, go to the XML hook first and fall back to the binary hook when that hook throws
 * XMLException. The four DefaultOutputWriter subclasses set headers on each call from the kind of
 * data, while the CSV and JSON writers set them once in their constructors.
 */
package com.zenlatix.ds.trigger.http;

import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.fw.xml.XMLException;
import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.common.xmlfw.table.Column;
import com.zenlatix.ds.common.xmlfw.table.Row;
import com.zenlatix.ds.common.xmlfw.table.TableRowIterator;
import com.zenlatix.ds.json.JsonUtil;
import com.zenlatix.ds.text.CSVUtil;
import com.zenlatix.ds.text.CSVWriter;
import com.zenlatix.ds.trigger.http.common.HttpTrigger;
import com.zenlatix.ds.xmlfw.DataParserFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;

import javax.servlet.http.HttpServletResponse;

import org.w3c.dom.Document;

abstract class HttpResponseOutputWriter {

    private final HttpServletResponse response;

    private final HttpTriggerModuleComponent component;

    private final HttpTrigger trigger;

    private HttpResponseOutputWriter(HttpServletResponse response, HttpTriggerModuleComponent component, HttpTrigger trigger) {
        this.response = response;
        this.component = component;
        this.trigger = trigger;
    }

    /**
     * The match is exact and case-sensitive, so a value such as "TEXT/CSV" or "text/xml;
     * charset=UTF-8" fails every test and throws IllegalStateException; a null type also ends
     * there as "invalid Content-Type:null". An empty string means no type was configured.
     */
    static HttpResponseOutputWriter newInstance(HttpServletResponse response, HttpTriggerModuleComponent component, HttpTrigger trigger) {
        String contentType = trigger.getResponseContentType();
        if ("".equals(contentType)) { // no specifid content type
            return new NoSpecifiedOutputWriter(response, component, trigger);
        } else if ("text/html".equals(contentType)) { // html
            return new HtmlOutputWriter(response, component, trigger);
        } else if ("text/xml".equals(contentType)) { // xml
            return new XmlOutputWriter(response, component, trigger);
        } else if ("text/plain".equals(contentType)) { // plain
            return new PlainOutputWriter(response, component, trigger);
        } else if ("text/csv".equals(contentType)) { // csv
            return new CsvOutputWriter(response, component, trigger);
        } else if ("application/json".equals(contentType)) {
            return new JsonOutputWriter(response, component, trigger);
        } else {
            throw new IllegalStateException("invalid Content-Type:" + contentType);
        }
    }

    final HttpServletResponse getResponse() {
        return response;
    }

    final HttpTrigger getTrigger() {
        return trigger;
    }

    final HttpTriggerModuleComponent getManager() {
        return component;
    }

    /**
     * A byte array is parsed as XML; if the parse or the XML hook throws XMLException, the
     * original bytes are sent as binary instead. A Document that the XML hook rejects is
     * serialized with XMLUtil.toBytes and sent as binary, and if that serialization also fails the
     * XMLException is wrapped in an IOException. Anything else is sent as its toString text, so a
     * null value throws NullPointerException.
     */
    final void output(Object outputDataValue) throws IOException {
        if (outputDataValue instanceof byte[]) {
            byte[] byteValue = (byte[])outputDataValue;
            // Binary or Xml
            try {
                Document doc = XMLUtil.parseStream(new ByteArrayInputStream(byteValue));
                outputXMLData(doc);
            } catch (XMLException e) {
                // not convert to xml document
                // binary file
                outputBinaryData(byteValue);
            }
        } else if (outputDataValue instanceof Document) {
            Document doc = (Document)outputDataValue;
            // Xml
            try {
                outputXMLData(doc);
            } catch (XMLException e) {
                // not convert to xml document
                byte[] byteData = null;
                try {
                    byteData = XMLUtil.toBytes(doc);
                } catch (XMLException xe) {
                    throw new IOException(xe.getMessage(), xe);
                }
                //binary
                outputBinaryData(byteData);
            }
        } else {
            // String
            outputStringData(outputDataValue.toString());
        }
    }

    /**
     * Takes the character writer and flushes it with no content, which commits the response with
     * an empty body and whatever headers were already set.
     */
    final void outputEmpty() throws IOException {
        PrintWriter writer = response.getWriter();
        writer.write("");
        writer.flush();
    }

    /**
     * Take content type "text/csv", file output enabled, file name "out.csv" and encoding "UTF-8":
     * Content-Type becomes "text/csv; name=out.csv; charset=UTF-8" and Content-Disposition becomes
     * "attachment; filename=out.csv". With file output disabled it is just "text/csv;
     * charset=UTF-8". This must run before getWriter is called, because the servlet API ignores
     * charset changes made after the writer is obtained.
     */
    protected void setContentTypeAndContentDisposition(String contentType) {
        StringBuilder contentTypeBuilder = new StringBuilder();
        appendContentType(contentTypeBuilder, contentType);
        if (trigger.isResponseFileOutputEnabled()) {
            appendContentType(contentTypeBuilder, "name=" + trigger.getResponseFileName());
            StringBuilder contentDispositionBuilder = new StringBuilder();
            contentDispositionBuilder.append("attachment; filename=").append(trigger.getResponseFileName());
            response.setHeader("Content-Disposition", contentDispositionBuilder.toString());
        }
        appendContentType(contentTypeBuilder, "charset=" + trigger.getResponseCharactorEncoding());
        response.setContentType(contentTypeBuilder.toString());
    }

    /**
     * Adds the "; " separator only when the builder already holds something, so the first entry
     * has no leading separator.
     */
    private void appendContentType(StringBuilder contentTypeBuilder, String appendString) {
        if (contentTypeBuilder.length() > 0) {
            contentTypeBuilder.append("; ");
        }
        contentTypeBuilder.append(appendString);
    }

    /**
     * The document is turned into a String before the writer is obtained. A conversion failure
     * therefore leaves the response untouched, and the caller can still fall back to the output
     * stream.
     */
    protected final void writeXmlDocument(Document doc, String encoding) throws XMLException, IOException {
        String xmlData = XMLUtil.toString(doc, encoding);
        PrintWriter writer = getResponse().getWriter();
        writer.write(xmlData);
        writer.flush();
    }

    /**
     * Uses the byte stream rather than the writer. The servlet API does not allow both on one
     * response, so each write path has to stick to one of them.
     */
    protected final void writeBinaryDocument(byte[] byteValue) throws IOException {
        OutputStream outStream = response.getOutputStream();
        outStream.write(byteValue);
        outStream.flush();
    }

    protected final void writeStringDocument(String stringValue) throws IOException {
        PrintWriter writer = getResponse().getWriter();
        writer.write(stringValue);
        writer.flush();
    }

    abstract void outputXMLData(Document doc) throws XMLException, IOException;

    abstract void outputBinaryData(byte[] byteValue) throws IOException;

    abstract void outputStringData(String stringValue) throws IOException;

    /**
     * Base for the writers that choose the Content-Type on each call: every hook sets the headers
     * from the matching getter and then writes the data. Subclasses only supply the three type
     * strings.
     */
    private static abstract class DefaultOutputWriter extends HttpResponseOutputWriter {

        private DefaultOutputWriter(HttpServletResponse response, HttpTriggerModuleComponent component, HttpTrigger trigger) {
            super(response, component, trigger);
        }

        void outputXMLData(Document doc) throws XMLException, IOException {
            String encoding = getTrigger().getResponseCharactorEncoding();
            setContentTypeAndContentDisposition(getXMLContentType());
            writeXmlDocument(doc, encoding);
        }

        void outputBinaryData(byte[] byteValue) throws IOException {
            setContentTypeAndContentDisposition(getBinaryConentType());
            writeBinaryDocument(byteValue);
        }

        protected final void outputStringData(String stringData) throws IOException {
            setContentTypeAndContentDisposition(getStringContentType());
            writeStringDocument(stringData);
        }

        protected abstract String getXMLContentType();

        protected abstract String getBinaryConentType();

        protected abstract String getStringContentType();
    }

    /**
     * Used when no content type is configured. The header then follows the kind of data: text/xml
     * for documents, application/octet-stream for bytes and text/html for strings.
     */
    private static class NoSpecifiedOutputWriter extends DefaultOutputWriter {

        private NoSpecifiedOutputWriter(HttpServletResponse response, HttpTriggerModuleComponent component, HttpTrigger trigger) {
            super(response, component, trigger);
        }

        @Override
        protected String getXMLContentType() {
            return "text/xml";
        }

        @Override
        protected String getBinaryConentType() {
            return "application/octet-stream";
        }

        @Override
        protected String getStringContentType() {
            return "text/html";
        }
    }

    /**
     * Returns the configured type for all three kinds of data, as the XML and plain writers below
     * also do.
     */
    private static class HtmlOutputWriter extends DefaultOutputWriter {

        private HtmlOutputWriter(HttpServletResponse response, HttpTriggerModuleComponent component, HttpTrigger trigger) {
            super(response, component, trigger);
        }

        @Override
        protected String getXMLContentType() {
            return "text/html";
        }

        @Override
        protected String getBinaryConentType() {
            return "text/html";
        }

        @Override
        protected String getStringContentType() {
            return "text/html";
        }
    }

    private static class XmlOutputWriter extends DefaultOutputWriter {

        private XmlOutputWriter(HttpServletResponse response, HttpTriggerModuleComponent component, HttpTrigger trigger) {
            super(response, component, trigger);
        }

        @Override
        protected String getXMLContentType() {
            return "text/xml";
        }

        @Override
        protected String getBinaryConentType() {
            return "text/xml";
        }

        @Override
        protected String getStringContentType() {
            return "text/xml";
        }

    }

    private static class PlainOutputWriter extends DefaultOutputWriter {

        private PlainOutputWriter(HttpServletResponse response, HttpTriggerModuleComponent component, HttpTrigger trigger) {
            super(response, component, trigger);
        }

        @Override
        protected String getXMLContentType() {
            return "text/plain";
        }

        @Override
        protected String getBinaryConentType() {
            return "text/plain";
        }

        @Override
        protected String getStringContentType() {
            return "text/plain";
        }
    }

    /**
     * Converts table-shaped XML documents into CSV rows. Because the text/csv headers are fixed in
     * the constructor, bytes and strings pass through unchanged under that type.
     */
    private static class CsvOutputWriter extends HttpResponseOutputWriter {

        private static final char DELIMITER_CHAR = ',';

        private CsvOutputWriter(HttpServletResponse response, HttpTriggerModuleComponent component, HttpTrigger trigger) {
            super(response, component, trigger);
            // Runs in the constructor, before any writer or stream is taken, so the trigger's
            // charset is also what response.getCharacterEncoding reports to the CSV writer.
            setContentTypeAndContentDisposition("text/csv");
        }

        /**
         * First tries to write the document as a table, and any exception there falls back to
         * writing the raw XML. An XMLException from that fallback is rethrown unchanged so that
         * output can switch to binary. Any other failure is wrapped in
         * HttpResponseFileOutputException.
         */
        void outputXMLData(Document doc) throws XMLException, IOException {
            HttpServletResponse response = getResponse();
            try {
                try {
                    ouputTableModelData(doc, response);
                } catch (Exception e) {
                    outputNonTableModelXmlData(doc, response);
                }
            } catch (XMLException xe) {
                throw xe;
            } catch (Exception e) {
                throw new HttpResponseFileOutputException(Messages.getString("HttpResponseOutputWriter.error.response.file.output.message"), e);
            }
        }

        /**
         * Rows are built in an in-memory buffer and sent only after the whole table is converted.
         * A failure part-way through the table has therefore written nothing, and the XML fallback
         * still starts on an empty response. The iterator is closed in the outer finally whether
         * or not the conversion succeeds.
         */
        private void ouputTableModelData(Document doc, HttpServletResponse response) throws Exception {
            TableRowIterator i = null;
            try {
                i = DataParserFactory.newTableRowIterator(doc);
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                CSVWriter writer = null;
                try {
                    writer = new CSVWriter(buffer, response.getCharacterEncoding(), LocalSystem.getLineSeparator(), DELIMITER_CHAR);
                    while (i.hasNext()) {
                        writer.startRow();
                        Row record = i.next();
                        int columnCount = record.getColumnCount();
                        for (int j = 0; j < columnCount; j++) {
                            Column column = record.getColumn(j);
                            String columnValue = createColumnValue(column.getStringValue(), j);
                            writer.column(columnValue);
                        }
                        writer.endRow();
                    }
                } finally {
                    if (writer != null) {
                        writer.close();
                    }
                }
                writeBinaryDocument(buffer.toByteArray());
            } finally {
                if (i != null) {
                    i.close();
                }
            }
        }

        private void outputNonTableModelXmlData(Document doc, HttpServletResponse response) throws XMLException, IOException {
            String encoding = getTrigger().getResponseCharactorEncoding();
            writeXmlDocument(doc, encoding);
        }

        /**
         * A null column becomes an empty field. When the component forces quoting, every field is
         * quoted, empty ones included; otherwise CSVUtil decides for each value against the comma
         * delimiter, and values that need no quoting are written as they are.
         */
        private String createColumnValue(String columnData, int columnCount) {
            if (columnData == null) {
                columnData = ""; // null to empty string
            }
            if (getManager().isForceCsvQuoteEnabled()) {
                return CSVUtil.toQuotedString(columnData);
            }
            if (CSVUtil.isQuoteNeeded(columnData, DELIMITER_CHAR)) {
                return CSVUtil.toQuotedString(columnData);
            }
            return columnData;
        }

        void outputBinaryData(byte[] byteValue) throws IOException {
            // text/csv
            writeBinaryDocument(byteValue);
        }

        void outputStringData(String stringValue) throws IOException {
            // text/csv
            writeStringDocument(stringValue);
        }
    }

    /**
     * Renders documents as JSON text under an application/json header fixed in the constructor;
     * bytes and strings are written unchanged.
     */
    private static class JsonOutputWriter extends HttpResponseOutputWriter {

        private JsonOutputWriter(HttpServletResponse response, HttpTriggerModuleComponent component, HttpTrigger trigger) {
            super(response, component, trigger);
            setContentTypeAndContentDisposition("application/json");
        }

        /**
         * The conversion happens before anything is written. On failure the cause is logged and
         * rethrown as XMLException, which makes output send the raw bytes, or the serialized XML,
         * as binary under the same JSON header.
         */
        void outputXMLData(Document doc) throws XMLException, IOException {
            String jsonString = null;
            try {
                jsonString = JsonUtil.toJsonString(doc, Res.log());
            } catch (Exception e) {
                Res.log().warn(Messages.getString("HttpResponseOutputWriter.error.json.convert.message"), e);
                throw new XMLException(e);
            }
            writeStringDocument(jsonString);
        }

        void outputBinaryData(byte[] byteValue) throws IOException {
            writeBinaryDocument(byteValue);
        }

        void outputStringData(String stringValue) throws IOException {
            writeStringDocument(stringValue);
        }
    }

    /**
     * The message goes to the superclass on its own, and the cause is attached afterwards through
     * initCause.
     */
    private static class HttpResponseFileOutputException extends IOException {

        private HttpResponseFileOutputException(String msg, Throwable t) {
            super(msg);
            initCause(t);
        }
    }

}
