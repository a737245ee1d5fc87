package com.zenlatix.ds.dp.modules.adapter.excel.poi;

import com.zenlatix.ds.common.fw.Assert;

import java.util.function.Predicate;

import org.apache.commons.lang3.StringUtils;
import org.apache.poi.ss.util.CellAddress;

/**
 * StatefulCellCondition
 *
 */
public final class StatefulCellCondition {

    private final int colIndex;
    private final int rowIndex;
    private final String cellValue;
    @SuppressWarnings("null")
    private final Predicate<String> cellValueMatcher;
    /**
     * A latch: once set to true it never resets, so a later non-matching cell cannot undo an
     * earlier match.
     */
    private boolean matched;

    /**
     * @param colIndex target column index
     * @param rowIndex target row index
     * @param cellValue target cell value
     * @param cellValueMatcher a predicate to match cell value
     */
    private StatefulCellCondition(int colIndex, int rowIndex, String cellValue, Predicate<String> cellValueMatcher) {
        this.colIndex = colIndex;
        this.rowIndex = rowIndex;
        this.cellValue = cellValue;
        this.cellValueMatcher = cellValueMatcher;
    }

    /**
     * @return the colIndex
     */
    int getColIndex() {
        return colIndex;
    }

    /**
     * @return the rowIndex
     */
    int getRowIndex() {
        return rowIndex;
    }

    /**
     * @return the cellValue
     */
    String getCellValue() {
        return cellValue;
    }

    /**
     * @param address 검사할 row index, column index가 담겨 있는 객체
     * @param value 검사할 값
     * @return CellCondition이 매치되었는지 여부. 이전에 매치된 경우 YES
     */
    boolean matchOrAlreadyMatched(CellAddress address, String value) {
        if (this.matched) {
            return true;
        }
        this.matched = this.matchRow(address) && this.matchCell(address, value);
        return this.matched;
    }

    private boolean matchRow(CellAddress address) {
        // A rowIndex of -1 matches any row.
        return this.rowIndex == -1 || this.rowIndex == address.getRow();
    }

    private boolean matchCell(CellAddress address, String value) {
        return this.colIndex == address.getColumn() && this.cellValueMatcher.test(value);
    }

    /**
     * @param colIndex target column index
     * @param rowIndex target row index
     * @param cellValue target cell value, null 일 수 없음
     * @return a new {@link StatefulCellCondition}
     */
    static StatefulCellCondition of(int colIndex, int rowIndex, String cellValue) {
        Assert.notNull(cellValue, "cellValue"); //$NON-NLS-1$

        // The three sentinels map to predicates. BLANK means null or empty, so whitespace counts
        // as not blank. Any other value must match exactly, including case.
        Predicate<String> cellValueMatcher =
            cellValue.equals("COND_CELL_ANY") ? (anyValue -> true)
                : cellValue.equals("COND_CELL_BLANK") ? StringUtils::isEmpty
                    : cellValue.equals("COND_CELL_NOT_BLANK") ? StringUtils::isNotEmpty
                        : cellValue::equals;

        return new StatefulCellCondition(colIndex, rowIndex, cellValue, cellValueMatcher);
    }
}
