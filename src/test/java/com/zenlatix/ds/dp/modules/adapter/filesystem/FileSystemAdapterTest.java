/*
 * Checks the filesystem adapter's get_data and put_data, which read a directory tree into table
 * data and write such a table back as files. setUp writes a.txt and sub/b.txt under /tree. The
 * tests read the tree recursively, build a table by hand for put_data, and refuse a relative
 * target. The last test copies the tree by feeding get_data's output into put_data in
 * COMPATIBILITY mode.
 */
package com.zenlatix.ds.dp.modules.adapter.filesystem;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.zenlatix.ds.common.io.PathIsNotAbsoluteException;
import com.zenlatix.ds.common.xmlfw.table.TableDataBuilder;
import com.zenlatix.ds.dp.mgr.DataProcessingComponentManager;
import com.zenlatix.ds.dp.modules.adapter.AdapterTestSupport;
import com.zenlatix.ds.xmlfw.DataBuilderFactory;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileSystemAdapterTest {

    @TempDir
    Path root;

    private AdapterTestSupport support;
    private DataProcessingComponentManager fs;

    @BeforeEach
    void setUp() throws Exception {
        support = new AdapterTestSupport(root.toFile());
        fs = support.register("filesystem_adapter", new GetFileSystemDataOperationFactory(),
            new PutFileSystemDataOperationFactory());
        support.write("/tree/a.txt", "alpha", "UTF-8");
        support.write("/tree/sub/b.txt", "beta", "UTF-8");
    }

    @Test
    void getDataReadsTheTreeIntoATable() throws Exception {
        // With key.structure, each row holds kind, path, name and a fourth column, which is null
        // in every row here.
        Map out = support.run(fs, "get_data", null, "TARGET_DIR=/tree", "RECURSIVE=true", "DATA_MODE=key.structure");
        List<List<String>> rows = AdapterTestSupport.rows(out.get("main_data"));
        // Rows come in the order a.txt, sub, sub/b.txt, and count is the text 3.
        assertEquals(Arrays.asList(Arrays.asList("file", "/tree/a.txt", "a.txt", null),
            Arrays.asList("directory", "/tree/sub", "sub", null), Arrays.asList("file", "/tree/sub/b.txt", "b.txt", null)), rows);
        assertEquals("3", out.get("count"));
    }

    @Test
    void putDataWritesTheTableBack() throws Exception {
        // Column type codes are passed as they stand. The rows below put strings in the first
        // three columns and bytes or null in the fourth.
        TableDataBuilder builder = DataBuilderFactory.newTableDataBuilder(new int[] { 9, 9, 9, 11 });
        builder.startConstruction();
        // A directory row for dir and a file row for dir/c.txt whose content is gamma in UTF-8;
        // both paths are relative to TARGET_DIR.
        for (Object[] row : new Object[][] { { "directory", "dir", "dir", null }, { "file", "dir/c.txt", "c.txt", "gamma".getBytes("UTF-8") } }) {
            builder.startRow();
            for (Object value : row) {
                // byte[] and String use different column overloads; the null value fails the
                // instanceof test and goes to the String overload.
                if (value instanceof byte[]) {
                    builder.column((byte[]) value);
                } else {
                    builder.column((String) value);
                }
            }
            builder.endRow();
        }
        builder.endConstruction();
        // count is 2 for the directory row and the file row, and the file lands at
        // /copy/dir/c.txt.
        Map out = support.run(fs, "put_data", AdapterTestSupport.input(builder.getResult()), "TARGET_DIR=/copy");
        assertEquals("2", out.get("count"));
        assertEquals("gamma", support.read("/copy/dir/c.txt", "UTF-8"));
    }

    @Test
    void aRelativeTargetIsRefused() {
        // tree has no leading slash, so it is not an absolute path.
        assertThrows(PathIsNotAbsoluteException.class, () -> support.run(fs, "get_data", null, "TARGET_DIR=tree"));
    }

    @Test
    void compatibilityModeCopiesTheTreeThroughXml() throws Exception {
        // COMPATIBILITY=true is set on both runs, and get_data's main_data goes straight into
        // put_data as input.
        Map read = support.run(fs, "get_data", null, "TARGET_DIR=/tree", "RECURSIVE=true", "COMPATIBILITY=true");
        support.run(fs, "put_data", AdapterTestSupport.input(read.get("main_data")), "TARGET_DIR=/copy", "COMPATIBILITY=true");
        assertEquals("beta", support.read("/copy/sub/b.txt", "UTF-8"));
        assertEquals("alpha", support.read("/copy/a.txt", "UTF-8"));
    }
}
