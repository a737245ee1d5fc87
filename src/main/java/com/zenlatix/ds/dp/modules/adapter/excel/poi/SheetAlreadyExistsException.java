package com.zenlatix.ds.dp.modules.adapter.excel.poi;

/**
 * 이전 시트 이름과 중복된 이름의 시트가 생성 시 발생하는 예외.
 *
 */
public class SheetAlreadyExistsException extends Exception {

    /**
     * @param sheetName sheet name
     * @return a new {@link SheetAlreadyExistsException}
     */
    static SheetAlreadyExistsException ofSheetName(String sheetName) {
        // Builds the exception with a localized message that names the duplicate sheet.
        return new SheetAlreadyExistsException(Messages.getString("msg.sheet.already.exists", sheetName)); //$NON-NLS-1$
    }

    public SheetAlreadyExistsException(String message) {
        super(message);
    }

    public SheetAlreadyExistsException(Throwable cause) {
        super(cause);
    }

    public SheetAlreadyExistsException(String message, Throwable cause) {
        super(message, cause);
    }
}
