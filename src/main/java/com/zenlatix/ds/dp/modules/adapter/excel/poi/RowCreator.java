/*
 * Hands out rows for writing into a sheet, either reusing and creating rows in place or inserting
 * them ahead of existing content. newInstance picks the inserting variant only when writing would
 * overlap existing rows. The inserting variant opens space by shifting later rows down in blocks,
 * copies the row style from the row above, and on close shifts the remaining rows back up to
 * remove the unused gap. Callers need to close the creator, for example with try-with-resources,
 * so that the gap is removed.
 */
package com.zenlatix.ds.dp.modules.adapter.excel.poi;

import com.zenlatix.ds.common.fw.LoggingContext;

import java.util.Objects;
import java.util.Optional;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.openxmlformats.schemas.spreadsheetml.x2006.main.CTRow;

/**
 * RowCreator
 *
 */
interface RowCreator extends AutoCloseable {

    /**
     * @param iRow a row index(0-based)
     * @return a {@link Row}
     */
    Row getOrCreateRow(int iRow);

    /**
     * @param sheet a {@link Sheet}
     * @param useInsert has insert rows option
     * @param log a {@link LoggingContext}
     * @param startRowNum
     * @return a new {@link RowCreator}
     */
    static RowCreator newInstance(Sheet sheet, boolean useInsert, LoggingContext log, int startRowNum) {
        // Inserting is chosen only when the sheet has rows and the start row falls inside them;
        // for example, with last row 9, a start of 5 inserts and a start of 10 appends.
        if (useInsert && sheet.getPhysicalNumberOfRows() != 0 && startRowNum <= sheet.getLastRowNum()) {
            return new SmartInsertingRowCreator(sheet, log);
        }
        return new SimpleRowCreator(sheet);
    }

    /**
     * RowCreator 구현 클래스(Not Insert Mode)
     */
    class SimpleRowCreator implements RowCreator {

        private final Sheet sheet;

        /**
         * @param sheet a {@link Sheet}
         */
        private SimpleRowCreator(Sheet sheet) {
            this.sheet = sheet;
        }

        /*
         * (non-Javadoc)
         *
         * @see com.zenlatix.ds.dp.modules.adapter.excel.poi.RowCreator#getOrCreateRow(int)
         */
        @Override
        public Row getOrCreateRow(int iRow) {
            // An existing row is returned with its current cells, which are overwritten in place
            // and not pushed down.
            return Optional.ofNullable(sheet.getRow(iRow)).orElseGet(() -> {
                return sheet.createRow(iRow);
            });
        }

        /*
         * (non-Javadoc)
         *
         * @see java.lang.AutoCloseable#close()
         */
        @Override
        public void close() {
            // nothing
        }

    }

    /**
     * RowCreator 구현 클래스(Insert Mode)
     */
    class SmartInsertingRowCreator implements RowCreator {

        private final Sheet sheet;
        private final LoggingContext log;
        /**
         * Counts the blank rows opened by the last shift that have not been handed out yet.
         */
        private int capacity = 0;
        /**
         * Stays -1 until the first getOrCreateRow call and later records the last row handed out.
         */
        private int lastRowIndex = -1;

        private static final int SHIFT_ROW_SIZE = 1000;

        /**
         * @param sheet a {@link Sheet}
         */
        private SmartInsertingRowCreator(Sheet sheet, LoggingContext log) {
            this.sheet = sheet;
            this.log = log;
        }

        /*
         * (non-Javadoc)
         *
         * @see com.zenlatix.ds.dp.modules.adapter.excel.poi.RowCreator#getOrCreateRow(int)
         */
        @Override
        public Row getOrCreateRow(int iRow) {

            int lastRowNum = sheet.getLastRowNum();

            // The first call, and every call after a block of blank rows is used up, pushes rows
            // iRow through lastRowNum down by 1000; for example, with iRow 5 and last row 9, rows
            // 5 to 9 move to 1005 to 1009, leaving rows 5 to 1004 empty.
            if (capacity == 0) {// need shift rows

                log.debug(() -> Messages.getString("msg.shift.row", //$NON-NLS-1$
                        Integer.valueOf(iRow), Integer.valueOf(lastRowNum), Integer.valueOf(SHIFT_ROW_SIZE)));
                sheet.shiftRows(iRow, lastRowNum, SHIFT_ROW_SIZE, true, true);
                this.capacity = SHIFT_ROW_SIZE;
            }
            Row row = Optional.ofNullable(sheet.getRow(iRow))
                .orElseGet(() -> sheet.createRow(iRow));

            // Copy PreviousRow Style
            if (iRow > 0) {
                Row previousRow = sheet.getRow(iRow - 1);
                if (Objects.nonNull(previousRow)) {
                    CTRow ctRow = ((XSSFRow) previousRow).getCTRow();
                    if (ctRow.isSetS()) {
                        row.setRowStyle(previousRow.getRowStyle());
                    }
                }

            }

            this.lastRowIndex = iRow;
            // The gap arithmetic in removeExcessiveRow assumes each call requests the row right
            // after the previous one.
            this.capacity--;
            return row;
        }

        /*
         * (non-Javadoc)
         *
         * @see java.lang.AutoCloseable#close()
         */
        @Override
        public void close() throws Exception {
            removeExcessiveRow();
        }

        /**
         * shift excessive rows.
         */
        private void removeExcessiveRow() {
            int lastRowNum = this.sheet.getLastRowNum();
            // The rows that were pushed down start just after the unused part of the gap;
            // continuing the example, three writes leave lastRowIndex 7 and capacity 997, so rows
            // from 1005 move up by 997 and return to row 8 onward.
            if (capacity != 0) {
                // shift excessive row to up
                int startRow = lastRowIndex + capacity + 1;
                int lastRow = sheet.getLastRowNum();
                log.debug(() -> Messages.getString("msg.remove.excessive.row", Integer.valueOf(startRow), //$NON-NLS-1$
                        Integer.valueOf(lastRow), Integer.valueOf(capacity)));

                sheet.shiftRows(startRow, lastRow, -capacity, true, true);
            }
        }
    }

}
