package com.zenlatix.ds.xmlfw.table;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.common.xmlfw.table.Row;
import com.zenlatix.ds.common.xmlfw.table.TableData;
import com.zenlatix.ds.common.xmlfw.table.TableDataBuilder;
import com.zenlatix.ds.common.xmlfw.table.TableDataTypeUtil;
import com.zenlatix.ds.common.xmlfw.table.TableRowIterator;
import com.zenlatix.ds.common.xmlfw.xml.XmlAssert;
import com.zenlatix.ds.xmlfw.DataBuilderFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.math.BigDecimal;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.StreamSupport;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

class TableDataBuildersTest {

    private static final int[] TYPES = {TableDataTypeUtil.INT, TableDataTypeUtil.STRING, TableDataTypeUtil.DECIMAL,
            TableDataTypeUtil.DATETIME, TableDataTypeUtil.BOOLEAN};

    @TempDir
    static Path home;

    @BeforeAll
    static void setHome() {
        System.setProperty("dataspider.home", home.toString());
    }

    @ParameterizedTest
    @ValueSource(booleans = {false, true})
    void buildsATableInMemoryAndInFileAndIteratesItBack(boolean largeData) throws Exception {
        TableDataBuilder builder = DataBuilderFactory.newTableDataBuilder(TYPES, largeData);
        builder.startConstruction();
        builder.startRow();
        builder.column(1);
        builder.column("a,\"b\"\nc");
        builder.column(new BigDecimal("12.50"));
        builder.column(TableDataTypeUtil.parseDate("2024-02-29 13:14:15.016"));
        builder.column(true);
        builder.endRow();
        builder.startRow();
        builder.column(2);
        for (int i = 1; i < TYPES.length; i++) {
            builder.column((Object) null);
        }
        builder.endRow();
        builder.endConstruction();
        TableData table = (TableData) builder.getResult();

        assertEquals(largeData, table.isLargeData());
        TableRowIterator rows = table.getTableRowIterator();
        Row first = rows.next();
        assertArrayEquals(new Object[] {1, "a,\"b\"\nc", new BigDecimal("12.50"),
                TableDataTypeUtil.parseDate("2024-02-29 13:14:15.016"), true}, first.getColumnValues());
        assertArrayEquals(new Object[] {2, null, null, null, null}, rows.next().getColumnValues());
        assertFalse(rows.hasNext());
        rows.close();
        XmlAssert.assertEquals(XMLUtil.parseString("<table><row><column>1</column><column>a,\"b\"\nc</column>"
                + "<column>12.50</column><column>2024-02-29 13:14:15.016</column><column>true</column></row>"
                + "<row><column>2</column><column/><column/><column/><column/></row></table>"),
                table.getXmlDocument());
    }

    @Test
    void serializesAFileTableAndReadsItBack() throws Exception {
        TableDataBuilder builder = DataBuilderFactory.newTableDataBuilder(new int[] {TableDataTypeUtil.STRING}, true);
        builder.startConstruction();
        builder.startRow();
        builder.column("a");
        builder.endRow();
        builder.endConstruction();
        TableData table = (TableData) builder.getResult();
        assertEquals("a", table.getRow(0).getColumn(0).getData());
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(table);
        }
        TableData copy = (TableData) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals("a", copy.getRow(0).getColumn(0).getData());
    }

    @Test
    void aParallelStreamOverATableKeepsTheRowOrder() throws Exception {
        TableDataBuilder builder = DataBuilderFactory.newMemoryTableDataBuilder(new int[] {TableDataTypeUtil.INT});
        builder.startConstruction();
        for (int i = 0; i < 2000; i++) {
            builder.startRow();
            builder.column(i);
            builder.endRow();
        }
        builder.endConstruction();
        List<Object> ids = StreamSupport.stream(TableDataSpliterators.newTableRowSpliterator((TableData) builder.getResult()), true)
                .map(row -> row.getColumn(0).getData()).collect(Collectors.toList());
        assertEquals(IntStream.range(0, 2000).boxed().collect(Collectors.toList()), ids);
    }

    @Test
    void refusesAValueOfTheWrongType() throws Exception {
        TableDataBuilder builder = DataBuilderFactory.newMemoryTableDataBuilder(TYPES);
        builder.startConstruction();
        builder.startRow();
        assertThrows(IllegalArgumentException.class, () -> builder.column("not an int"));
    }
}
