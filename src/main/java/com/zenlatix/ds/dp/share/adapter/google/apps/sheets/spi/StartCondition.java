/*
 * Holds the start settings for reading a sheet: whether a start is enabled and whether it is a
 * cell address or a plain value. It also turns the start cell text into a CellPosition when it
 * applies.
 */
package com.zenlatix.ds.dp.share.adapter.google.apps.sheets.spi;

import com.zenlatix.ds.dp.share.adapter.google.apps.sheets.exception.InvalidCellAddressException;

public class StartCondition {

    private final boolean startEnabled;

    private final boolean isCellAddr;	// 'true' means the value means a cell address e.g. "A2", otherwise "2"
    private final String startString;
    /**
     * This string, not startString, is the one that getSpecifiedStartCellPosition parses.
     */
    private final String startCellString;

    public StartCondition(boolean startEnabled, boolean isCellAddr, String startString, String startCell) {
        this.startEnabled = startEnabled;
        this.isCellAddr = isCellAddr;
        this.startString = startString;
        this.startCellString = startCell;
    }

    public boolean isStartEnabled() {
        return startEnabled;
    }

    public boolean isCellAddr() {
        return isCellAddr;
    }

    public String getStartString() {
        return startString;
    }

    public String getStartCellString() {
        return startCellString;
    }

    /**
     * Returns null in three cases: the start is disabled, the value is not a cell address, or the
     * address text fails to parse. Callers must treat null as meaning no start cell.
     */
    public CellPosition getSpecifiedStartCellPosition() {

        CellPosition startCellPosition = null;

        if (isStartEnabled() && isCellAddr()) {
            try {
                startCellPosition = CellAddressConverter.convert(getStartCellString());
            } catch (InvalidCellAddressException e) {
                // ignore
            }
        }

        return startCellPosition;
    }
}
