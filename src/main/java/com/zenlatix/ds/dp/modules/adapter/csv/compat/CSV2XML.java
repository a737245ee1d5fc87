package com.zenlatix.ds.dp.modules.adapter.csv.compat;

import com.zenlatix.ds.common.xmlfw.xml.XmlBuilder;
import com.zenlatix.ds.text.FieldParserHandler;

import org.xml.sax.helpers.AttributesImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the records of a CSV parser into the XML of the compatibility mode:
 * &lt;csv&gt;&lt;row&gt;&lt;column&gt;value&lt;/column&gt;...&lt;/row&gt;...&lt;/csv&gt; for the default schema, or
 * elements named after the columns for the named schema.
 */
public class CSV2XML implements FieldParserHandler, CSVCompatConstants {
    private static final AttributesImpl NO_ATTRIBUTES = new AttributesImpl();

    private final XmlBuilder builder;
    private final boolean named;
    private final int startLine;
    private final boolean skipFirstLine;
    private final String columnNameType;
    private String[] columnNames;

    private final List<String> fields = new ArrayList<String>();
    private int lineIndex = 0;
    private boolean firstLine = true;
    private int rowCount = 0;

    /**
     * @param builder the builder the XML is written to
     * @param schemaType VALUE_SCHEMA_TYPE_DEFAULT or VALUE_SCHEMA_TYPE_NAMED
     * @param startLine the number of lines skipped before the data starts (0 = none)
     * @param skipFirstLine true to skip the first line read
     * @param columnNameType how the column names of the named schema are given
     * @param manualColumnNames the column names of the manual type
     */
    public CSV2XML(XmlBuilder builder, String schemaType, int startLine, boolean skipFirstLine, String columnNameType,
        String[] manualColumnNames) {
        this.builder = builder;
        this.named = VALUE_SCHEMA_TYPE_NAMED.equals(schemaType);
        this.startLine = Math.max(0, startLine);
        this.skipFirstLine = skipFirstLine;
        this.columnNameType = columnNameType;
        this.columnNames = VALUE_COLUMN_NAME_MANUAL.equals(columnNameType) ? manualColumnNames : new String[0];
    }

    public int getRowCount() {
        return rowCount;
    }

    public void startOfFile(char delimiterChar, char enclosureChar) throws Exception {
        builder.startDocument();
        builder.startElement("", "csv", "csv", NO_ATTRIBUTES);
    }

    public void endOfFile() throws Exception {
        builder.endElement("", "csv", "csv");
        builder.endDocument();
    }

    public void startOfLine() throws Exception {
        fields.clear();
    }

    public void column(String value, boolean quoted) throws Exception {
        fields.add(value);
    }

    public void endOfLine() throws Exception {
        if (lineIndex++ < startLine) {
            return;
        }
        boolean first = firstLine;
        firstLine = false;
        if (first && named && VALUE_COLUMN_NAME_FIRST_LINE.equals(columnNameType)) {
            columnNames = fields.toArray(new String[0]);
            return;
        }
        if (first && skipFirstLine) {
            return;
        }
        builder.startElement("", "row", "row", NO_ATTRIBUTES);
        for (int i = 0; i < fields.size(); i++) {
            String name = named ? getColumnName(i) : "column";
            builder.startElement("", name, name, NO_ATTRIBUTES);
            char[] chars = fields.get(i).toCharArray();
            builder.characters(chars, 0, chars.length);
            builder.endElement("", name, name);
        }
        builder.endElement("", "row", "row");
        rowCount++;
    }

    private String getColumnName(int index) {
        if (index < columnNames.length && columnNames[index] != null && columnNames[index].length() > 0) {
            return columnNames[index];
        }
        return "column" + (index + 1);
    }
}
