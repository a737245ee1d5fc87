package com.zenlatix.ds.dp.share.adapter.google.apps.sheets.spi;

/**
 * A cell of a sheet: its 1-based column and row.
 */
public class CellPosition {

    private final int column;
    private final int row;

    public CellPosition(int column, int row) {
        this.column = column;
        this.row = row;
    }

    public int getColumn() {
        return column;
    }

    public int getRow() {
        return row;
    }
}
