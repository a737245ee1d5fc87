/*
 * Checks write_sheet and write_specific_cell of the excel POI adapter, both as single runs and
 * together in one deployed script. The helpers column and cell build settings as comma-joined
 * strings, and settings splits them back into single key=value entries. For the script test, step
 * turns the same entries into operationProperty elements. Results are checked by reopening the
 * written workbook with POI through sheet.
 */
package com.zenlatix.ds.dp.modules.adapter.excel.poi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenlatix.ds.common.dp.InputDataNotFoundException;
import com.zenlatix.ds.common.script.ScriptRunnerResult;
import com.zenlatix.ds.dp.mgr.DataProcessingComponentManager;
import com.zenlatix.ds.dp.modules.adapter.AdapterTestSupport;
import com.zenlatix.ds.dp.modules.adapter.ScriptTestSupport;

import java.io.FileInputStream;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ExcelPOIAdapterTest {

    @TempDir
    Path root;

    private AdapterTestSupport support;
    private DataProcessingComponentManager excel;

    @BeforeEach
    void setUp() throws Exception {
        support = new AdapterTestSupport(root.toFile());
        excel = support.register("excel_adapter", new WriteSheetOperationFactory(), new WriteSpecificCellOperationFactory());
    }

    /**
     * The book is closed on return; callers then read cell values from the sheet that was
     * returned.
     */
    private XSSFSheet sheet(String path, String name) throws Exception {
        try (FileInputStream in = new FileInputStream(support.file(path)); XSSFWorkbook book = new XSSFWorkbook(in)) {
            return book.getSheet(name);
        }
    }

    /**
     * Settings for row i of COLUMN_LIST_TABLE: a STRING target column with the given name and
     * overwrite formatting, placed at the letter 'A' plus i, so i=1 gives column B.
     */
    private static String column(int i, String name) {
        return "COLUMN_LIST_TABLE[" + i + "].COLUMN_LIST_IS_TARGET=true,COLUMN_LIST_TABLE[" + i
            + "].COLUMN_LIST_TABLE_COLUMN_NAME=" + name + ",COLUMN_LIST_TABLE[" + i + "].COLUMN_LIST_TABLE_COLUMN_TYPE=STRING,"
            + "COLUMN_LIST_TABLE[" + i + "].COLUMN_FORMATTING_TYPE_CONFIG=OVERWRITE,COLUMN_LIST_TABLE[" + i
            + "].COLUMN_LIST_COLUMN_NUMBER=" + (char) ('A' + i);
    }

    /**
     * Joins all arguments with commas and splits them again, so each key=value produced by column
     * or cell becomes its own entry.
     */
    private static String[] settings(String... s) {
        return String.join(",", s).split(",");
    }

    @Test
    void writeSheetWritesHeaderAndRows() throws Exception {
        // Two input rows and WRITE_HEADER=true; the run creates both the file and the Items sheet.
        Map out = support.run(excel, "write_sheet", AdapterTestSupport.input(AdapterTestSupport.table(
            new String[] { "1", "apple" }, new String[] { "2", "pear" })), settings("FILE_PATH=/out/book.xlsx",
            "SHEET_NAME=Items", "WRITE_HEADER=true", "NEW_SHEET_POSITION=SHEET_POSITION_LAST", column(0, "id"), column(1, "name")));

        XSSFSheet sheet = sheet("/out/book.xlsx", "Items");
        // Row 0 holds the header, so pear, the second input row, lands in row 2.
        assertEquals("id", sheet.getRow(0).getCell(0).getStringCellValue());
        assertEquals("pear", sheet.getRow(2).getCell(1).getStringCellValue());
        // count comes back as the text 3 for two data rows written with a header.
        assertEquals("3", out.get("count"));
    }

    @Test
    void writeSpecificCellWritesOneRowIntoCells() throws Exception {
        // One input row fills two named cells. B2 maps to row index 1, column 1, and C3 to row 2,
        // column 2, which are the zero-based indices POI reads below.
        support.run(excel, "write_specific_cell", AdapterTestSupport.input(AdapterTestSupport.table(new String[] { "Tokyo", "42" })),
            settings("FILE_PATH=/out/cells.xlsx", "NEW_SHEET_POSITION=SHEET_POSITION_LAST", cell(0, "city", "B2"), cell(1, "n", "C3")));

        // The sheet Data comes from each cell entry's SHEET_NAME.
        XSSFSheet sheet = sheet("/out/cells.xlsx", "Data");
        assertEquals("Tokyo", sheet.getRow(1).getCell(1).getStringCellValue());
        // 42 reads back as a string because the cell type is STRING.
        assertEquals("42", sheet.getRow(2).getCell(2).getStringCellValue());
    }

    /**
     * Settings for row i of CELL_LIST_TABLE, all on sheet Data: the cell address, overwrite mode,
     * STRING type and the input column name to write.
     */
    private static String cell(int i, String name, String address) {
        String p = "CELL_LIST_TABLE[" + i + "].";
        return p + "SHEET_NAME=Data," + p + "CELL_LIST_CELL_ADDRESS=" + address + "," + p + "CELL_LIST_WRITE_FORMAT_MODE=OVERWRITE,"
            + p + "CELL_LIST_CELL_TYPE=STRING," + p + "CELL_LIST_CELL_NAME=" + name;
    }

    /** Both steps on one book in one run of a deployed script share its transaction: both land in the file. */
    @Test
    void writeSheetThenWriteSpecificCellInOneRun() throws Exception {
        // A project with one script whose flow runs the sheet step and then the cells step, both
        // on /out/book.xlsx, each reading its own xml input variable.
        ScriptTestSupport scripts = new ScriptTestSupport(support, "<project name=\"p\"><script name=\"book\">"
            + "<variable name=\"rows\" type=\"xml\" input=\"true\" output=\"false\"/>"
            + "<variable name=\"row\" type=\"xml\" input=\"true\" output=\"false\"/><flow label=\"main\">"
            + step("sheet", "write_sheet", "rows", settings("FILE_PATH=/out/book.xlsx", "SHEET_NAME=Items", "WRITE_HEADER=true",
                "NEW_SHEET_POSITION=SHEET_POSITION_LAST", column(0, "id"), column(1, "name")))
            + step("cells", "write_specific_cell", "row", settings("FILE_PATH=/out/book.xlsx",
                "NEW_SHEET_POSITION=SHEET_POSITION_LAST", cell(0, "city", "B2")))
            + "</flow></script></project>", excel);
        try {
            // Inputs are keyed by rows and row, the variable names the two steps read.
            Map<String, Object> in = new HashMap<>();
            in.put("rows", AdapterTestSupport.table(new String[] { "1", "apple" }));
            in.put("row", AdapterTestSupport.table(new String[] { "Tokyo" }));
            ScriptRunnerResult result = scripts.run("book", in, false);
            assertTrue(result.isSucceeded(), String.valueOf(result.getFailure()));
        } finally {
            // stop runs even when the assertion fails, so the deployed script does not outlive the
            // test.
            scripts.stop();
        }
        // Both sheets must be in the file after the single run: Items from the first step and Data
        // from the second.
        assertEquals("apple", sheet("/out/book.xlsx", "Items").getRow(1).getCell(1).getStringCellValue());
        assertEquals("Tokyo", sheet("/out/book.xlsx", "Data").getRow(1).getCell(1).getStringCellValue());
    }

    /**
     * Builds one DataProcessingCall component for excel_adapter. Each setting is split at its
     * first '=' only, so a value may itself contain '='; key and value are appended as they stand.
     */
    private static String step(String id, String operation, String input, String[] settings) {
        StringBuilder s = new StringBuilder("<component kind=\"DataProcessingCall\" id=\"" + id + "\" name=\"" + id
            + "\"><property key=\"module\">excel_adapter</property><property key=\"operation\">" + operation
            + "</property><property key=\"input\">" + input + "</property>");
        for (String setting : settings) {
            int i = setting.indexOf('=');
            s.append("<operationProperty key=\"").append(setting, 0, i).append("\">").append(setting.substring(i + 1)).append("</operationProperty>");
        }
        return s.append("</component>").toString();
    }

    @Test
    void writeSpecificCellWithoutARowFails() {
        // An empty table gives no row to write, and the operation reports this as
        // InputDataNotFoundException.
        assertThrows(InputDataNotFoundException.class, () -> support.run(excel, "write_specific_cell",
            AdapterTestSupport.input(AdapterTestSupport.table()), settings("FILE_PATH=/out/cells.xlsx",
                "NEW_SHEET_POSITION=SHEET_POSITION_LAST", cell(0, "city", "B2"))));
    }
}
