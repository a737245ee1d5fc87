/*
 * Turns a row-by-row producer into a single-pass stream of rows read on another thread. The
 * builder side fills batches of cacheSize rows and hands each full batch, then any partial last
 * batch, then null as an end marker, to a one-slot ColumnContentsHolder. The iterator from
 * getTableRowIterator takes batches from that slot and yields their rows. The producer blocks
 * while the previous batch is unread and the consumer blocks until one arrives. A failure passed
 * to setProducerThreadException is rethrown on the waiting side as PSPWrappingException.
 */
package com.zenlatix.ds.xmlfw.psp;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.xmlfw.table.Column;
import com.zenlatix.ds.common.xmlfw.table.Row;
import com.zenlatix.ds.common.xmlfw.table.TableData;
import com.zenlatix.ds.common.xmlfw.table.TableDataBuilder;
import com.zenlatix.ds.common.xmlfw.table.TableDataTypeUtil;
import com.zenlatix.ds.common.xmlfw.table.TableRowIterator;
import com.zenlatix.ds.common.xmlfw.table.TableRowList;
import com.zenlatix.ds.common.xmlfw.xml.XmlParser;
import com.zenlatix.ds.xmlfw.table.DataAlreadyUsedException;
import com.zenlatix.ds.xmlfw.table.TableDataUtil;

import java.io.InputStream;

import org.w3c.dom.Document;

public class PSPTableDataBuilder implements TableDataBuilder, TableData {
    /**
     * One-slot handoff guarded by lock: columnContentsConsumed true means the slot is empty for
     * the producer, false means a batch or the null end marker waits for the consumer.
     */
    private static class ColumnContentsHolder {
        private final Object lock = new Object();

        private final PSPTableDataBuilder builder;

        private boolean columnContentsConsumed = true;

        private Object[][] currentColumnContents = null;

        ColumnContentsHolder(final PSPTableDataBuilder builder) {
            this.builder = builder;
        }

        /**
         * Producer side: waits for the slot to empty, stores the batch and wakes the consumer; a
         * stored producer failure is thrown after the slot is already marked filled.
         */
        void setColumnContents(final Object[][] columnContents) throws Exception {
            synchronized (this.lock) {
                while (!this.columnContentsConsumed) {
                    this.lock.wait();
                }

                this.currentColumnContents = columnContents;
                this.columnContentsConsumed = false;

                this.checkException();

                this.lock.notifyAll();
            }
        }

        /**
         * Consumer side: marks the slot empty so the producer can hand over the next batch, while
         * the consumer keeps its own reference to the batch it is reading.
         */
        void consumeColumnContents() throws Exception {
            synchronized (this.lock) {
                while (this.columnContentsConsumed) {
                    this.lock.wait();
                }

                this.columnContentsConsumed = true;

                this.checkException();

                this.lock.notifyAll();
            }
        }

        /**
         * A null batch is the end marker written by endConstruction, so it answers false.
         */
        boolean hasNext() throws Exception {
            synchronized (this.lock) {
                while (this.columnContentsConsumed) {
                    this.lock.wait();
                }

                this.checkException();

                return this.currentColumnContents != null;
            }
        }

        Object[][] getColumnContents() throws Exception {
            synchronized (this.lock) {
                while (this.columnContentsConsumed) {
                    this.lock.wait();
                }

                this.checkException();

                return this.currentColumnContents;
            }
        }

        /**
         * Marks the slot filled without a batch so a consumer blocked in any waiting method wakes
         * and meets the stored failure in checkException.
         */
        void releaseConsumerLock() {
            synchronized (this.lock) {
                this.columnContentsConsumed = false;

                this.lock.notifyAll();
            }
        }

        void dispose() {
            synchronized (this.lock) {
                this.lock.notifyAll();
            }
        }

        private void checkException() {
            final Throwable t = this.builder.getThrowable();

            if (t != null) {
                throw new PSPWrappingException(t);
            }
        }
    }

    /**
     * columnContentsIndex is the row within the current batch; 0 means the next row must come from
     * a new batch in the holder.
     */
    private class PSPTableRowIteratorImpl implements PSPTableRowIterator {
        private final Column[] columns;

        private Object[][] columnContents;

        private int columnContentsIndex;

        PSPTableRowIteratorImpl() {
            this.columns = new Column[PSPTableDataBuilder.this.columnTypes.length];

            int length = this.columns.length;
            for (int i = 0; i < length; i++) {
                this.columns[i] = new Column(PSPTableDataBuilder.this.columnTypes[i]);
            }
        }

        public void close() throws Exception {
            PSPTableDataBuilder.this.dataHolder.dispose();
        }

        public boolean hasNext() throws Exception {
            if (this.columnContentsIndex == 0) {
                return PSPTableDataBuilder.this.dataHolder.hasNext();
            } else {
                // A null row marks the unused tail of a partial batch. Example: cacheSize 3 and 5
                // rows give batches [r0,r1,r2] and [r3,r4,null]; after r4 the index is 2 and this
                // returns false.
                if (this.columnContents != null) {
                    if (this.columnContents[this.columnContentsIndex] != null) {
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            }
        }

        public Row next() throws Exception {

            if (this.columnContentsIndex == 0) {
                this.columnContents = PSPTableDataBuilder.this.dataHolder.getColumnContents();

                int length = this.columns.length;
                for (int i = 0; i < length; i++) {
                    this.columns[i].setData(this.columnContents[this.columnContentsIndex][i]);
                }

                // Releasing the slot right after copying the first row lets the producer fill the
                // next batch while the rest of this one is read; the consumed flag then makes the
                // data getters throw DataAlreadyUsedException.
                PSPTableDataBuilder.this.dataHolder.consumeColumnContents();

                PSPTableDataBuilder.this.consumed = true;
            } else {
                int length = this.columns.length;
                for (int i = 0; i < length; i++) {
                    this.columns[i].setData(this.columnContents[this.columnContentsIndex][i]);
                }
            }

            this.columnContentsIndex++;
            // Wrapping to 0 after a full batch sends the next hasNext and next back to the holder.
            if (this.columnContentsIndex >= PSPTableDataBuilder.this.cacheSize) {
                this.columnContentsIndex = 0;
            }

            return new Row(this.columns);
        }

        /**
         * Copies row 0 of the batch waiting in the holder into fresh columns without consuming it,
         * so before any next call it yields the first row; null means the end marker is waiting.
         */
        public Row referFirstRow() throws Exception {
            Column[] columns = new Column[this.columns.length];
            Object[][] columnContents = PSPTableDataBuilder.this.dataHolder.getColumnContents();
            if (columnContents == null) {
                return null;
            }

            int length = columns.length;
            for (int i = 0; i < length; i++) {
                columns[i] = new Column(this.columns[i].getType());
                columns[i].setData(columnContents[0][i]);
            }

            return new Row(columns);
        }

        public void reset() throws Exception {
            throw new UnsupportedOperationException();
        }
    }

    private final int[] columnTypes;

    private final int cacheSize;

    private final boolean inputLargeDataSupported;

    private final ColumnContentsHolder dataHolder;

    private Object[][] cachedColumnContents;

    private int cachedRowIndex;

    private int columnIndex;

    private boolean rowElementOpening;

    private boolean consumed;

    private Throwable throwable;

    /**
     * cacheSize must be at least 1, since startRow writes slot 0 of a batch array of that length.
     */
    public PSPTableDataBuilder(int[] columnTypes, int cacheSize, boolean inputLargeDataSupported) {
        Assert.notNull(columnTypes, "ColumnTypes");

        this.columnTypes = columnTypes;
        this.cacheSize = cacheSize;
        this.inputLargeDataSupported = inputLargeDataSupported;

        this.dataHolder = new ColumnContentsHolder(this);
    }

    public void startConstruction() throws Exception {
    }

    public void endConstruction() throws Exception {
        try {
            this.checkRowIsClosed();
            // Hands over a partial last batch whose unused tail rows stay null, which the iterator
            // treats as the batch end.
            if (this.cachedRowIndex != 0) {
                this.dataHolder.setColumnContents(this.cachedColumnContents);
            }
        } finally {
            // In finally so the end marker is sent and waiters are woken even when the row check
            // or the flush throws.
            this.dataHolder.setColumnContents(null);
            this.dataHolder.dispose();
        }
    }

    public void startRow() {
        this.checkRowIsClosed();
        
        // A new array per batch, because the consumer may still be reading the one handed off
        // before.
        if (this.cachedRowIndex == 0) {
            this.cachedColumnContents = new Object[this.cacheSize][];
        }
        
        this.cachedColumnContents[this.cachedRowIndex] = new Object[this.columnTypes.length];
        
        this.columnIndex = 0;
        
        this.rowElementOpening = true;
    }

    public void endRow() throws Exception {
        this.checkRowIsOpening();
        
        this.cachedRowIndex++;
        // May block until the consumer has released the previous batch.
        if (this.cachedRowIndex == this.cacheSize) {
            this.dataHolder.setColumnContents(this.cachedColumnContents);
            this.cachedRowIndex = 0;
        }
        
        this.rowElementOpening = false;
    }

    /**
     * The primitive overloads skip the open-row and type checks done for objects.
     */
    public void column(boolean data) throws Exception {
        this.cachedColumnContents[this.cachedRowIndex][this.columnIndex++] = data;
    }

    public void column(byte data) throws Exception {
        this.cachedColumnContents[this.cachedRowIndex][this.columnIndex++] = data;
    }

    public void column(double data) throws Exception {
        this.cachedColumnContents[this.cachedRowIndex][this.columnIndex++] = data;
    }

    public void column(float data) throws Exception {
        this.cachedColumnContents[this.cachedRowIndex][this.columnIndex++] = data;
    }

    public void column(int data) throws Exception {
        this.cachedColumnContents[this.cachedRowIndex][this.columnIndex++] = data;
    }

    public void column(long data) throws Exception {
        this.cachedColumnContents[this.cachedRowIndex][this.columnIndex++] = data;
    }

    public void column(short data) throws Exception {
        this.cachedColumnContents[this.cachedRowIndex][this.columnIndex++] = data;
    }

    public void column(Object data) throws Exception {
        this.checkRowIsOpening();
        
        // Null bypasses the type check, so any column may be null.
        if (data != null) {
            TableDataTypeUtil.checkDataType(this.columnTypes[this.columnIndex], data);
        }
        
        this.cachedColumnContents[this.cachedRowIndex][this.columnIndex++] = data;
    }

    public int[] getColumnTypes() {
        return this.columnTypes;
    }

    /**
     * Waking the consumer makes its pending wait throw instead of waiting forever for a batch.
     */
    public void setProducerThreadException(Throwable t) {
        this.throwable = t;

        this.dataHolder.releaseConsumerLock();
    }

    private Throwable getThrowable() {
        return this.throwable;
    }

    public Object getResult() {
        return this;
    }

    public TableRowIterator getTableRowIterator() throws Exception {
        if (this.consumed) {
            throw new DataAlreadyUsedException();
        } else {
            return new PSPTableRowIteratorImpl();
        }
    }

    public XmlParser getXmlParser() throws Exception {
        if (this.consumed) {
            throw new DataAlreadyUsedException();
        } else {
            return TableDataUtil.getXmlParser(this);
        }
    }

    public Document getXmlDocument() throws Exception {
        if (this.consumed) {
            throw new DataAlreadyUsedException();
        } else {
            return TableDataUtil.toDocument(this);
        }
    }

    /**
     * Random access and whole-table views throw, since rows exist only while passing through the
     * one-slot handoff.
     */
    public Row getRow(int index) throws Exception {
        throw new UnsupportedOperationException();
    }

    public int getRowCount() throws Exception {
        throw new UnsupportedOperationException();
    }

    public TableRowList getTableRowList() throws Exception {
        throw new UnsupportedOperationException();
    }

    public InputStream getXmlInputStream() throws Exception {
        throw new UnsupportedOperationException();
    }

    public void dump(String targetPath) throws Exception {
        throw new UnsupportedOperationException();
    }

    public boolean isLargeData() {
        return this.inputLargeDataSupported;
    }

    private void checkRowIsOpening() {
        if (!this.rowElementOpening) {
            throw new IllegalArgumentException("Row is not started.");
        }
    }

    private void checkRowIsClosed() {
        if (this.rowElementOpening) {
            throw new IllegalStateException("Row is started.");
        }
    }
}
