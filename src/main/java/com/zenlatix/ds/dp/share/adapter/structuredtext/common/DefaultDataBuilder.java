/*
 * Turns a stream of path and value events from structured text into table rows on a
 * TableDataBuilder. Each field path is matched against formatColumnPaths, and values go into a
 * buffer of rows. A field whose column is already filled in the current row, or that comes before
 * the last filled column, starts a new row that copies the columns before it from the previous
 * row. A value for a later column is also written into every buffered row that has nothing at or
 * after that column, so sibling rows share it. Buffered rows go to the builder at endOfRecord once
 * the last format column has been set, and always at endOfTransaction.
 */
package com.zenlatix.ds.dp.share.adapter.structuredtext.common;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.xmlfw.table.TableDataBuilder;
import com.zenlatix.ds.common.xmlfw.table.TableDataTypeUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public class DefaultDataBuilder implements StructuredTextDataBuilder {

    /**
     * Sentinel for a column with no value, either never set or set by nullField. It is written as
     * null, and because it is compared by identity it stays distinct from an empty or null String.
     */
    private static final Object NULL_OBJECT = new Object();

    private static final int COLUMN_NOT_FOUND = -1;

    private static final int CURSOR_NOT_DEFINED = -1;

    private final TableDataBuilder builder;

    private final String[] formatColumnPaths;

    private final int[] columnTypes;

    private final String emptyStringValue;

    private final LoggingContext log;

    private final IndexedOutputRowTable bufferedOutputRowTable;

    /**
     * Marks the columns set in the current row; a repeat of a marked column starts a new row.
     */
    private final boolean[] currentColumnCursorVisited;

    /**
     * Index of the column set last; a field with a lower index also starts a new row.
     */
    private int currentColumnCursor = CURSOR_NOT_DEFINED;

    /**
     * Set once the last format column gets a value; endOfRecord flushes only then, so rows stay
     * buffered across records until they can be complete.
     */
    private boolean isLastFormatColumnFound = false;

    /**
     * Rows passed to the builder so far, summed over all flushes.
     */
    private int rowCount;

    public DefaultDataBuilder(TableDataBuilder builder, String[] formatColumnPaths, boolean readEmptyStringAsEmpty,
            LoggingContext log) {
        Assert.notNull(builder, "TableDataBuilder");
        Assert.notNull(formatColumnPaths, "FormatColumnPaths");
        Assert.notNull(log, "LoggingContext");
        this.builder = builder;
        this.columnTypes = builder.getColumnTypes();
        this.formatColumnPaths = formatColumnPaths;
        this.currentColumnCursorVisited = new boolean[formatColumnPaths.length];
        // With readEmptyStringAsEmpty false, empty strings are written as null at flush.
        this.emptyStringValue = readEmptyStringAsEmpty ? "" : null;
        this.log = log;
        this.bufferedOutputRowTable = new IndexedOutputRowTable(formatColumnPaths.length);
    }

    public void setProducerThreadException(Throwable t) {
        builder.setProducerThreadException(t);
        this.log.dev(() -> "ProducerThreadException", t);
    }

    public void startOfTransaction() throws Exception {
        builder.startConstruction();
    }

    public void endOfTransaction() throws Exception {
        flushBufferedOutputRows();
        builder.endConstruction();
    }

    public void startOfGroup() throws Exception {
    }

    public void endOfGroup() throws Exception {
    }

    public void startOfRecord() throws Exception {
    }

    public void endOfRecord() throws Exception {
        // Without the last column, buffered rows stay open so later records can still fill their
        // trailing columns.
        if (isLastFormatColumnFound) {
            flushBufferedOutputRows();
            // The emitted current row takes no further values, so the next field opens a new row.
            Arrays.fill(currentColumnCursorVisited, true);
        }
    }

    /**
     * Writes the buffered rows in order, mapping NULL_OBJECT to null, "" to emptyStringValue and
     * other values through columnTypes, which is indexed by format column position. Clearing
     * afterwards keeps the current row as the copy source for the next row.
     */
    private void flushBufferedOutputRows() throws Exception {
        for (OutputRow row : bufferedOutputRowTable) {
            builder.startRow();
            int length = row.getColumnCount();
            for (int i = 0; i < length; i++) {
                Object column = row.getColumnValue(i);
                if (column == NULL_OBJECT) {
                    builder.column(null);
                } else if (column != null && column.equals("")) {
                    builder.column(emptyStringValue);
                } else {
                    builder.column(TableDataTypeUtil.toValidTypeObject(columnTypes[i], (String) column));
                }
            }
            builder.endRow();
            rowCount++;
        }
        bufferedOutputRowTable.clear();
        isLastFormatColumnFound = false;
    }

    public void field(String path, String content) throws Exception {
        int formatColumnIndex = getFormatColumnIndex(path);
        if (formatColumnIndex == COLUMN_NOT_FOUND) {
            return;
        }

        // With columns A, B, C and events A=a1, B=b1, B=b2, C=c1: the second B is already visited,
        // so a new row copies A and takes b2. C has a higher index, so c1 reaches both rows,
        // giving [a1,b1,c1] and [a1,b2,c1].
        if (currentColumnCursorVisited[formatColumnIndex] || formatColumnIndex < currentColumnCursor) {
            bufferedOutputRowTable.nextRow(formatColumnIndex);
            Arrays.fill(currentColumnCursorVisited, false);
            currentColumnCursor = CURSOR_NOT_DEFINED;
        } else {
            // Before the current row is set, the value spreads to earlier buffered rows whose last
            // set column lies before this one.
            bufferedOutputRowTable.updateColumnValues(formatColumnIndex, content);
        }

        field(formatColumnIndex, content);
    }

    public void nullField(String path) throws Exception {
        int formatColumnIndex = getFormatColumnIndex(path);
        if (formatColumnIndex == COLUMN_NOT_FOUND) {
            return;
        }
        // A null never opens a new row or spreads to other rows; it only resets the column in the
        // current row to unset.
        field(formatColumnIndex, NULL_OBJECT);
    }

    private void field(int formatColumnIndex, Object content) {
        bufferedOutputRowTable.setCurrentColumnValue(formatColumnIndex, content);
        currentColumnCursor = formatColumnIndex;
        currentColumnCursorVisited[formatColumnIndex] = true;
        if (formatColumnIndex == formatColumnPaths.length - 1) {
            isLastFormatColumnFound = true;
        }
    }

    /**
     * Linear search; with duplicate paths the first index wins, and callers ignore unknown paths.
     */
    private int getFormatColumnIndex(String path) {
        for (int i = 0, len = formatColumnPaths.length; i < len; i++) {
            if (formatColumnPaths[i].equals(path)) {
                return i;
            }
        }
        return COLUMN_NOT_FOUND;
    }

    @Override
    public int getRowCount() throws Exception {
        return rowCount;
    }

    @Override
    public Object getResult() throws Exception {
        return builder.getResult();
    }

    @Override
    public String[] getFormatColumnPaths() {
        return formatColumnPaths;
    }

    /**
     * Fixed-width row of values in format column order; unset cells hold NULL_OBJECT.
     */
    private static class OutputRow {

        private final Object[] columns;

        OutputRow(int columnCount) {
            this.columns = new Object[columnCount];
            Arrays.fill(columns, NULL_OBJECT);
        }

        /**
         * orig must not be null. Copies the first copyLength cells, the columns before the one
         * that opened the row, and leaves the rest unset.
         */
        OutputRow(OutputRow orig, int copyLength) {
            this.columns = new Object[orig.getColumnCount()];
            System.arraycopy(orig.columns, 0, columns, 0, copyLength);
            Arrays.fill(columns, copyLength, columns.length, NULL_OBJECT);
        }

        void setColumnValue(int columnIndex, Object content) {
            columns[columnIndex] = content;
        }

        Object getColumnValue(int columnIndex) {
            return columns[columnIndex];
        }

        int getColumnCount() {
            return columns.length;
        }
    }

    /**
     * Pending rows plus an index from each row's trailing set column, the highest cell not
     * NULL_OBJECT, to the rows that have it. A value for column c then reaches only rows whose
     * trailing index is below c. INDEX_NOT_CALCULATED groups rows whose trailing index is unknown
     * or absent; these are scanned when needed.
     */
    private static class IndexedOutputRowTable implements Iterable<OutputRow> {

        private static final int INDEX_NOT_CALCULATED = -1;

        private final int columnCount;

        private List<OutputRow> rows;

        private MapCache<Integer, Collection<OutputRow>> trailingNonNullColumnIndexes;

        private OutputRow currentRow;

        private int currentRowTrailingNonNullColumnIndex = INDEX_NOT_CALCULATED;

        IndexedOutputRowTable(int columnCount) {
            this.columnCount = columnCount;
            clear();
        }

        @Override
        public Iterator<OutputRow> iterator() {
            return rows.iterator();
        }

        /**
         * Drops the rows and the index but keeps currentRow and its trailing index, so the first
         * row after a flush still copies from it.
         */
        void clear() {
            rows = new ArrayList<>();
            trailingNonNullColumnIndexes = new MapCache<>(new HashMap<>(), k -> {
                return new ArrayList<>();
            });
        }

        void nextRow(int currentIndex) {
            currentRow = new OutputRow(currentRow, currentIndex);
            // The new row keeps only columns below currentIndex, so the carried trailing index
            // holds only if it is below currentIndex; otherwise it is marked unknown for a later
            // scan.
            if (currentIndex <= currentRowTrailingNonNullColumnIndex) {
                currentRowTrailingNonNullColumnIndex = INDEX_NOT_CALCULATED;
            }
            rows.add(currentRow);
            trailingNonNullColumnIndexes.get(currentRowTrailingNonNullColumnIndex).add(currentRow);
        }

        void setCurrentColumnValue(int columnIndex, Object content) {
            // The first value ever set creates the first row, with all cells unset.
            if (currentRow == null) {
                currentRow = new OutputRow(columnCount);
                rows.add(currentRow);
                trailingNonNullColumnIndexes.get(INDEX_NOT_CALCULATED).add(currentRow);
            }
            currentRow.setColumnValue(columnIndex, content);

            int oldIndex = currentRowTrailingNonNullColumnIndex;
            int newIndex = calculateTrailingNonNullColumnIndex(oldIndex, columnIndex, content);
            currentRowTrailingNonNullColumnIndex = newIndex;
            if (oldIndex != newIndex) {
                trailingNonNullColumnIndexes.get(oldIndex).remove(currentRow);
                trailingNonNullColumnIndexes.get(newIndex).add(currentRow);
            }
        }

        /**
         * A real value raises the index to at least its column, so old 1 and column 2 give 2.
         * Clearing exactly the trailing column makes the index unknown, since finding an earlier
         * set column needs a scan; clearing another column leaves it unchanged.
         */
        private static int calculateTrailingNonNullColumnIndex(int oldIndex, int newIndex, Object newContent) {
            if (newContent != NULL_OBJECT) {
                return Math.max(oldIndex, newIndex);
            }

            if (newIndex == oldIndex) {
                return INDEX_NOT_CALCULATED;
            }
            return oldIndex;
        }

        private static int calculateTrailingNonNullColumnIndex(OutputRow row) {
            for (int i = row.getColumnCount() - 1; 0 <= i; i--) {
                if (row.getColumnValue(i) != NULL_OBJECT) {
                    return i;
                }
            }
            // no non-null column
            return INDEX_NOT_CALCULATED;
        }

        void updateColumnValues(int columnIndex, Object content) {
            if (content == NULL_OBJECT) {
                Assert.fail("content must not be NULL_OBJECT");
            }
            updateCalculatedIndexColumnValues(columnIndex, content);
            updateNotCalculatedIndexColumnValues(columnIndex, content);
        }

        /**
         * Takes each bucket below columnIndex out of the index, sets the value in its rows and
         * files them under the new trailing index.
         */
        private void updateCalculatedIndexColumnValues(int columnIndex, Object content) {
            for (int i = 0; i < columnIndex; i++) {
                Collection<OutputRow> rows = trailingNonNullColumnIndexes.remove(i);
                if (rows != null) {
                    for (OutputRow row : rows) {
                        row.setColumnValue(columnIndex, content);
                        int newIndex = calculateTrailingNonNullColumnIndex(i, columnIndex, content);
                        trailingNonNullColumnIndexes.get(newIndex).add(row);
                    }
                }
            }
        }

        /**
         * Rows with an unknown trailing index get the value only if a scan finds no set column at
         * or after columnIndex; each is then filed under its now-known index.
         */
        private void updateNotCalculatedIndexColumnValues(int columnIndex, Object content) {
            Collection<OutputRow> rows = trailingNonNullColumnIndexes.remove(INDEX_NOT_CALCULATED);
            if (rows == null) {
                return;
            }
            for (OutputRow row : rows) {
                int newIndex = calculateTrailingNonNullColumnIndex(row);
                if (newIndex < columnIndex) {
                    row.setColumnValue(columnIndex, content);
                    newIndex = calculateTrailingNonNullColumnIndex(newIndex, columnIndex, content);
                }
                trailingNonNullColumnIndexes.get(newIndex).add(row);
            }
        }
    }

    /**
     * Map wrapper that creates missing values with mappingFunction and remembers the last key
     * looked up, so repeated get calls for that key skip the map.
     */
    private static class MapCache<K, V> {

        private final Map<K, V> map;

        private final Function<? super K, ? extends V> mappingFunction;

        private K cachedKey;

        private V cachedValue;

        MapCache(Map<K, V> map, Function<? super K, ? extends V> mappingFunction) {
            this.map = map;
            this.mappingFunction = mappingFunction;
        }

        V get(K key) {
            // Keys must not be null, since equals is called on them.
            if (key.equals(cachedKey)) {
                return cachedValue;
            } else {
                cachedKey = key;
                cachedValue = map.computeIfAbsent(key, mappingFunction);
                return cachedValue;
            }
        }

        V remove(K key) {
            // Forgetting the cached entry keeps a later get from returning the collection just
            // taken out of the map.
            if (key.equals(cachedKey)) {
                clearCache();
            }
            return map.remove(key);
        }

        private void clearCache() {
            cachedKey = null;
            cachedValue = null;
        }
    }
}
