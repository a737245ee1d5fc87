package com.zenlatix.ds.dp.modules.adapter.csv.compat;

import com.zenlatix.ds.dp.share.adapter.file.FileConnection;
import com.zenlatix.ds.text.CSVWriter;
import com.zenlatix.ds.xmlfw.xml.XmlParserHelperHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Writes the XML of the compatibility mode (a root element holding row elements, each holding one
 * element per column) to a CSV file. The element names of the first row are the header line.
 */
public class XML2CSV implements XmlParserHelperHandler {
    private final FileConnection connection;
    private final boolean append;
    private final String charset;
    private final String newLine;
    private final boolean insertFirstLine;

    private CSVWriter writer;
    private int rowCount = 0;
    private boolean headerWritten = false;

    public XML2CSV(FileConnection connection, boolean append, String charset, String newLine, boolean insertFirstLine) {
        this.connection = connection;
        this.append = append;
        this.charset = charset;
        this.newLine = newLine;
        this.insertFirstLine = insertFirstLine;
    }

    public int getRowCount() {
        return rowCount;
    }

    public XmlParserHelperHandler startElement(String tagName, Properties attr) throws Exception {
        writer = new CSVWriter(connection.getOutputStream(append), charset, newLine);
        return new RootHandler();
    }

    public void characters(String value) throws Exception {
        // nothing to do.
    }

    public void endElement(String tagName) throws Exception {
        if (writer != null) {
            writer.close();
        }
    }

    /** Sees the row elements; a row is written when its end tag arrives here. */
    private class RootHandler implements XmlParserHelperHandler {
        private final RowHandler row = new RowHandler();

        public XmlParserHelperHandler startElement(String tagName, Properties attr) throws Exception {
            row.names.clear();
            row.values.clear();
            return row;
        }

        public void characters(String value) throws Exception {
            // nothing to do.
        }

        public void endElement(String tagName) throws Exception {
            if (insertFirstLine && !headerWritten) {
                writeRow(row.names);
            }
            headerWritten = true;
            writeRow(row.values);
            rowCount++;
        }

        private void writeRow(List<String> values) throws Exception {
            writer.startRow();
            for (String s : values) {
                writer.column(s);
            }
            writer.endRow();
        }
    }

    /** Sees the column elements of one row; a value is taken when its end tag arrives here. */
    private static class RowHandler implements XmlParserHelperHandler {
        private final List<String> names = new ArrayList<String>();
        private final List<String> values = new ArrayList<String>();
        private final StringBuilder value = new StringBuilder();

        public XmlParserHelperHandler startElement(String tagName, Properties attr) throws Exception {
            names.add(tagName);
            value.setLength(0);
            return new XmlParserHelperHandler() {
                public XmlParserHelperHandler startElement(String tagName, Properties attr) throws Exception {
                    return null;
                }

                public void characters(String text) throws Exception {
                    value.append(text);
                }

                public void endElement(String tagName) throws Exception {
                    // nothing to do.
                }
            };
        }

        public void characters(String value) throws Exception {
            // nothing to do.
        }

        public void endElement(String tagName) throws Exception {
            values.add(value.toString());
        }
    }
}
