package com.zenlatix.ds.converter.sort;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.concurrent.ConcurrentExecutor;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.xmlfw.table.SpliterableTableData;
import com.zenlatix.ds.common.xmlfw.table.TableData;
import com.zenlatix.ds.common.xmlfw.table.TableDataBuilder;
import com.zenlatix.ds.common.xmlfw.table.TableDataTypeUtil;
import com.zenlatix.ds.common.xmlfw.table.TableRowIterator;
import com.zenlatix.ds.script.converter.ConverterConfiguration;
import com.zenlatix.ds.script.converter.ConverterContext;
import com.zenlatix.ds.xmlfw.DataBuilderFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SortConverterTest {

    @TempDir
    static Path root;

    @BeforeAll
    static void smallQueues() {
        System.setProperty("converter.sort.queueSizeLimit", "3");
    }

    @AfterAll
    static void resetQueues() {
        System.clearProperty("converter.sort.queueSizeLimit");
    }

    /** The DataSpider file system calls the buckets make, on a local folder. */
    private static FileManager localFileManager() {
        return (FileManager) Proxy.newProxyInstance(FileManager.class.getClassLoader(), new Class<?>[] {FileManager.class},
                (proxy, method, args) -> {
                    File file = new File(root.toFile(), (String) args[0]);
                    switch (method.getName()) {
                    case "exists": return file.exists();
                    case "mkdir": return file.mkdirs() ? null : null;
                    case "createNewFile": return file.createNewFile() ? null : null;
                    case "getLastModified": return file.lastModified();
                    case "getInputStream": return new FileInputStream(file);
                    case "getOutputStream": return new FileOutputStream(file);
                    case "rm": return org.apache.commons.io.FileUtils.deleteQuietly(file) ? null : null;
                    default: throw new UnsupportedOperationException(method.getName());
                    }
                });
    }

    private static ConverterContext context() {
        LoggingContext log = ResourceManager.getInstance().createLogAPI("test.sort");
        FileManager fileManager = localFileManager();
        return new ConverterContext() {
            public LoggingContext log() {
                return log;
            }

            public FileManager getFileManager() {
                return fileManager;
            }

            public ConcurrentExecutor getConcurrentExecutor() {
                throw new UnsupportedOperationException();
            }
        };
    }

    private static Map<String, Object> indexed(Map<?, ?>... entries) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < entries.length; i++) {
            map.put(String.valueOf(i), entries[i]);
        }
        return map;
    }

    private static ConverterConfiguration config(Map<String, Object> keys, Map<?, ?>... outputs) {
        Map<String, Object> values = new HashMap<>();
        values.put("inputData", indexed(Map.of("name", "name", "type", "string"), Map.of("name", "score", "type", "int"),
                Map.of("name", "seq", "type", "int")));
        values.put("keyConfig", keys);
        values.put("keepOrder", "true");
        if (outputs.length > 0) {
            values.put("manualOutputSetup", "true");
            values.put("outputConfig", indexed(outputs));
        }
        return new ConverterConfiguration(values);
    }

    private static TableData input() throws Exception {
        String[] names = {"b", "a", "c", "a", "b", "a", "c", "b", "a", "c"};
        int[] scores = {5, 7, 5, 7, 5, 3, 7, 7, 5, 3};
        TableDataBuilder builder = DataBuilderFactory.newMemoryTableDataBuilder(
                new int[] {TableDataTypeUtil.STRING, TableDataTypeUtil.INT, TableDataTypeUtil.INT});
        builder.startConstruction();
        for (int i = 0; i < names.length; i++) {
            builder.startRow();
            builder.column(names[i]);
            builder.column(scores[i]);
            builder.column(i);
            builder.endRow();
        }
        builder.endConstruction();
        return (TableData) builder.getResult();
    }

    @Test
    void sortsByTwoKeysThroughTemporaryBucketsKeepingOrder() throws Exception {
        SortConverter converter = new SortConverter(config(indexed(Map.of("column", "1", "order", "desc"),
                Map.of("column", "0", "order", "asc"))), context());
        SpliterableTableData result = (SpliterableTableData) converter.convert(Collections.singletonMap("main_data", input()));
        List<Object> seq = new ArrayList<>();
        try (TableRowIterator rows = result.getTableRowIterator()) {
            while (rows.hasNext()) {
                seq.add(rows.next().getColumn(2).getData());
            }
        }
        result.close();
        assertEquals(List.of(1, 3, 7, 6, 8, 0, 4, 2, 5, 9), seq);
        assertArrayEquals(new String[0], new File(root.toFile(), "tmp").list());
    }

    @Test
    void sortsThroughTemporaryBucketsOnKeysLeftOutOfTheOutput() throws Exception {
        SortConverter converter = new SortConverter(config(indexed(Map.of("column", "1", "order", "desc"),
                Map.of("column", "0", "order", "asc")), Map.of("source", "2")), context());
        SpliterableTableData result = (SpliterableTableData) converter.convert(Collections.singletonMap("main_data", input()));
        List<Object> seq = new ArrayList<>();
        try (TableRowIterator rows = result.getTableRowIterator()) {
            while (rows.hasNext()) {
                seq.add(rows.next().getColumn(0).getData());
            }
        }
        result.close();
        assertEquals(List.of(1, 3, 7, 6, 8, 0, 4, 2, 5, 9), seq);
    }

    @Test
    void refusesAKeyOnAMissingColumn() throws Exception {
        SortConverter converter = new SortConverter(config(indexed(Map.of("column", "5"))), context());
        assertThrows(InvalidPropertyConfigurationException.class,
                () -> converter.convert(Collections.singletonMap("main_data", input())));
    }
}
