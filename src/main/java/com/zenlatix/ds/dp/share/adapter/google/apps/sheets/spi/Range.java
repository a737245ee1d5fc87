/*
 * Builds range strings in the form 'Sheet'!From:To from a sheet name and up to two cell positions.
 * CellAddressConverter turns each position into an address, and one private builder assembles
 * every output.
 */
package com.zenlatix.ds.dp.share.adapter.google.apps.sheets.spi;

public class Range {

    private String sheetName;
    private CellPosition fromPosition;
    private CellPosition toPosition;

    public Range(String sheetName) {
        this.sheetName = sheetName;
    }

    public Range(String sheetName, CellPosition fromPosition) {
        this.sheetName = sheetName;
        this.fromPosition = fromPosition;
    }

    public Range(String sheetName, CellPosition fromPosition, CellPosition toPosition) {
        this.sheetName = sheetName;
        this.fromPosition = fromPosition;
        this.toPosition = toPosition;
    }

    public String getSheetName() {
        return sheetName;
    }

    public CellPosition getFromPosition() {
        return fromPosition;
    }

    public CellPosition getToPosition() {
        return toPosition;
    }

    /*
     * e.g.
     * a-range with 'sheetName' only ==> 'Sheet1'
     * a-range have sheetName,fromPosition ==> 'Sheet1'!A1
     * a-range have sheetName,fromPosition,toPosition ==>  'Sheet1'!A1:B2
     */
    public String toString() {
        // A missing position becomes a null address. createRange then leaves that part out, and a
        // to position is ignored whenever from is null.
        String fromAddress = (fromPosition == null) ? null : CellAddressConverter.convert(fromPosition);
        String toAddress = (toPosition == null) ? null : CellAddressConverter.convert(toPosition);

        return createRange(fromAddress, toAddress);
    }

    /*
     * e.g.
     * one-row-range from the position A3 ==> 'Sheet1'!A3:3
     * one-row-range without position ==> 'Sheet1'!1:1
     */
    public String getFirstRowRangeString() {
        // The end of the range is the bare row number of the start cell. If convert gives "A3" and
        // getRow gives 3, the result is 'Sheet1'!A3:3.
        if (fromPosition != null) {
            return createRange(CellAddressConverter.convert(fromPosition), String.valueOf(fromPosition.getRow()));
        } else {
            // With no start cell, the range is the whole of row 1 on the sheet.
            return createRange("1", "1");
        }
    }

    /**
     * The sheet name is always wrapped in single quotes. The ':' and the to part are added only
     * after a from address.
     */
    private String createRange(String fromAddress, String toAddress) {

        StringBuilder sb = new StringBuilder();
        sb.append('\'');
        sb.append(sheetName);
        sb.append('\'');

        if (fromAddress != null) {
            sb.append('!');
            sb.append(fromAddress);

            if (toAddress != null) {
                sb.append(':');
                sb.append(toAddress);
            }
        }

        return sb.toString();
    }

}
