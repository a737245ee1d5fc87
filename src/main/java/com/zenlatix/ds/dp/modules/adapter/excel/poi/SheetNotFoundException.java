package com.zenlatix.ds.dp.modules.adapter.excel.poi;

/**
 * 指定された名前のシートが存在しない場合に発生する例外.
 *
 */
public class SheetNotFoundException extends Exception {

    /**
     * @param sheetName sheet name
     * @return a new {@link SheetNotFoundException}
     */
    static SheetNotFoundException ofSheetName(String sheetName) {
        return new SheetNotFoundException(Messages.getString("msg.sheet.not.found", sheetName)); //$NON-NLS-1$
    }

    public SheetNotFoundException(String message) {
        super(message);
    }
}
