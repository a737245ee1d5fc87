/*
 * Round-trips structured-text layout definitions through their CSV form. A root with one record of
 * two fields is exported for fixed-length or variable-length text. The CSV is then read back into
 * a NodeValue tree, whose children are looked up by name. A hand-written group definition checks
 * that imported records and fields carry full paths, and an unsupported text type is refused.
 */
package com.zenlatix.ds.client.common.structuredtext;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.zenlatix.ds.common.spi.config.NodeValue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.jupiter.api.Test;

class StructureDefFileTest {

    /**
     * Builds a root with one record, header, set to occur twice. It holds a numeric id field and a
     * date field, day, in yyyyMMdd form.
     */
    private static StructuredRootModel layout(String textType, FormatRootModel format) throws Exception {
        StructuredRootModel root = new StructuredRootModel();
        StructuredRecordModel record = StructuredRecordModel.createStructuredRecord();
        record.setName("header");
        record.setOccurrence(2);
        root.add(record);
        StructuredFieldModel id = StructuredFieldModel.createStructuredField(textType);
        id.setName("id");
        id.setType(FieldTypes.NUMERIC);
        record.add(id);
        StructuredFieldModel day = StructuredFieldModel.createStructuredField(textType);
        day.setName("day");
        day.setType(FieldTypes.DATE);
        day.setDateFormat("yyyyMMdd");
        record.add(day);
        // Only fixed-length fields get lengths: 5 for id and 8 for day, matching the eight
        // characters of yyyyMMdd.
        if ("fixedLength".equals(textType)) {
            id.setLength(5);
            day.setLength(8);
        }
        return root;
    }

    private static String export(String textType, StructuredRootModel root, FormatRootModel format) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StructureDefFileExport.getInstance(textType, out, root, format).execExport();
        // The output is decoded with the charset the definition-file utility declares, the same
        // one the import tests encode it back with.
        return out.toString(StructureDefFileUtil.getStructureDefFileCharset());
    }

    /**
     * Returns the first child with the given name. If there is none, it fails the test with a
     * message naming the parent.
     */
    private static NodeValue child(NodeValue node, String name) {
        for (NodeValue c : node.getChildren()) {
            if (c.getName().equals(name)) {
                return c;
            }
        }
        throw new AssertionError("no " + name + " under " + node.getName());
    }

    @Test
    void fixedLengthLayoutExportsToCsvAndImportsBack() throws Exception {
        FormatRootModel format = new FormatRootModel();
        String csv = export("fixedLength", layout("fixedLength", format), format);
        // The first CSV line is the record row: its name, the occurrence 2 and a trailing false.
        assertEquals("RECORD,header,2,false", csv.lines().findFirst().get());

        ReadStructureDefFileImport in = ReadStructureDefFileImport.getInstance("fixedLength",
                new ByteArrayInputStream(csv.getBytes(StructureDefFileUtil.getStructureDefFileCharset())));
        in.parse();
        NodeValue input = in.getStructuredNode();
        assertEquals("1", input.getValue());
        // The first child of the imported root node is the record, and its settings are held in
        // named children whose values are strings.
        NodeValue record = input.getChildren()[0];
        assertEquals("header", child(record, "name").getValue());
        assertEquals("2", child(record, "occurrence").getValue());
        assertEquals("0", in.getColumnFieldNode().getValue());
    }

    @Test
    void recordsOfAGroupHaveTheGroupInTheirPathAndFieldsTheirRecord() throws Exception {
        ReadStructureDefFileImport in = ReadStructureDefFileImport.getInstance("fixedLength", new ByteArrayInputStream(
                "G,orders,,true\nR,header,1,true\nF,no,S,,,3,,L,,,,,,true\nR,line,,true\nF,item,S,,,3,,L,,,,,,true\n".getBytes("UTF-8")));
        in.parse();
        // Records sit under the group's records child. Each record path starts with /orders, and
        // each field path extends its record's path.
        NodeValue[] records = child(in.getStructuredNode().getChildren()[0], "records").getChildren();
        assertEquals("/orders/header", child(records[0], "path").getValue());
        assertEquals("/orders/line", child(records[1], "path").getValue());
        assertEquals("/orders/line/item", child(child(records[1], "fields").getChildren()[0], "path").getValue());
    }

    @Test
    void variableLengthLayoutExportsFieldRowsWithTypeOption() throws Exception {
        FormatRootModel format = new FormatRootModel();
        String csv = export("variableLength", layout("variableLength", format), format);
        // Skipping the record row and the id row leaves the day row: its name, the type written in
        // lower case as date, the date format and false.
        assertEquals("FIELD,day,date,yyyyMMdd,false", csv.lines().skip(2).findFirst().get());
        ReadStructureDefFileImport in = ReadStructureDefFileImport.getInstance("variableLength",
                new ByteArrayInputStream(csv.getBytes(StructureDefFileUtil.getStructureDefFileCharset())));
        in.parse();
        assertEquals("header", child(in.getStructuredNode().getChildren()[0], "name").getValue());
        // The text type csv is refused by getInstance itself, so the importer is never created and
        // parse is never reached.
        assertThrows(InvalidStructuredTextDefinitionFileException.class,
                () -> ReadStructureDefFileImport.getInstance("csv", new ByteArrayInputStream(new byte[0])));
    }
}
