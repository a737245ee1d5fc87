/*
 * Exercises the csv_adapter's get_data and put_data operations against files under a per-test
 * temporary root. Reading can skip a header line, writing can add one and quotes fields containing
 * the separator, and compatibility mode round-trips a file. Settings go in as KEY=value strings,
 * with each column's entries indexed as COLUMNS[n].
 */
package com.zenlatix.ds.dp.modules.adapter.csv;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.zenlatix.ds.dp.mgr.DataProcessingComponentManager;
import com.zenlatix.ds.dp.modules.adapter.AdapterTestSupport;

import java.io.FileNotFoundException;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CSVAdapterTest {

    @TempDir
    Path root;

    private AdapterTestSupport support;
    private DataProcessingComponentManager csv;

    @BeforeEach
    void setUp() throws Exception {
        support = new AdapterTestSupport(root.toFile());
        // A single properties object, built from the module context, is shared by both factories,
        // so reads and writes use the same module configuration.
        CSVAdapterProperties props = new CSVAdapterProperties(support.moduleContext("csv_adapter"));
        csv = support.register("csv_adapter", new GetCSVDataOperationFactory(props), new PutCSVDataOperationFactory(props));
    }

    @Test
    void getDataReadsRowsAfterTheHeader() throws Exception {
        // The second data row holds a quoted field containing a comma, which must come back as the
        // single value pear, green.
        support.write("/in/items.csv", "id,name\n1,apple\n2,\"pear, green\"\n", "UTF-8");
        Map out = support.run(csv, "get_data", null, "FILE_PATH=/in/items.csv", "CHARSET=UTF-8",
            "SKIP_FIRST_LINE=true", "COLUMNS[0].COLUMN_NAME=id", "COLUMNS[1].COLUMN_NAME=name");

        assertEquals(Arrays.asList(Arrays.asList("1", "apple"), Arrays.asList("2", "pear, green")),
            AdapterTestSupport.rows(out.get("main_data")));
        // Only data rows count: the skipped header does not, so two rows give 2.
        assertEquals("2", out.get("count"));
    }

    @Test
    void putDataWritesHeaderAndQuotedRows() throws Exception {
        Map out = support.run(csv, "put_data",
            AdapterTestSupport.input(AdapterTestSupport.table(new String[] { "1", "a" }, new String[] { "2", "b,c" })),
            "FILE_PATH=/out/items.csv", "CHARSET=UTF-8", "NEW_LINE=LF", "INSERT_FIRST_LINE=true",
            "COLUMNS[0].COLUMN_NAME=id", "COLUMNS[1].COLUMN_NAME=name");

        // Only the field holding the separator is quoted, and each line ends with a bare newline
        // as NEW_LINE=LF asks.
        assertEquals("id,name\n1,a\n2,\"b,c\"\n", support.read("/out/items.csv", "UTF-8"));
        // The count is of the lines written, header included.
        assertEquals("3", out.get("count"));
    }

    @Test
    void getDataOfAMissingFileFails() {
        // No file is written first, so the read fails with FileNotFoundException rather than
        // returning an empty table.
        assertThrows(FileNotFoundException.class, () -> support.run(csv, "get_data", null, "FILE_PATH=/in/none.csv",
            "CHARSET=UTF-8", "COLUMNS[0].COLUMN_NAME=id"));
    }

    @Test
    void compatibilityModeReadsAndWritesTheOldXml() throws Exception {
        support.write("/in/old.csv", "a,b\n1,2\n", "UTF-8");
        // With SCHEMA_TYPE=NAMED and COLUMN_NAME_TYPE=FIRST_LINE, the line a,b is taken as column
        // names and only 1,2 is read, so count is 1 even though just one column, x, is configured.
        Map read = support.run(csv, "get_data", null, "FILE_PATH=/in/old.csv", "CHARSET=UTF-8", "COMPATIBILITY=true",
            "COLUMNS[0].COLUMN_NAME=x", "SCHEMA_TYPE=NAMED", "COLUMN_NAME_TYPE=FIRST_LINE");
        assertEquals("1", read.get("count"));

        // Writing the read table back with a header reproduces the input text exactly, header a,b
        // included, so the names came from the file and not from COLUMNS.
        support.run(csv, "put_data", AdapterTestSupport.input(read.get("main_data")), "FILE_PATH=/out/old.csv",
            "CHARSET=UTF-8", "NEW_LINE=LF", "OVER_WRITE_MODE=true", "INSERT_FIRST_LINE=true", "COMPATIBILITY=true",
            "COLUMNS[0].COLUMN_NAME=x");
        assertEquals("a,b\n1,2\n", support.read("/out/old.csv", "UTF-8"));
    }
}
