/*
 * Read-only view of one document as returned by RDEConnection.getRDEDocuments, giving its
 * permission flags, names, counts, form and paper settings, timestamps, status and user columns.
 * Flags and numbers are wrapper types, which allow null, so unboxing a result without a check can
 * throw NullPointerException.
 */
package com.zenlatix.ds.dp.share.adapter.rde;

import java.util.Date;

/**
 * <p>
 * An object to RD-E's document.
 * </p>
 *
 *
 */
public interface RDEDocument {
    
    Boolean getCanAbort();

    Boolean getCanChangePrinter();

    Boolean getCanDelete();

    Boolean getCanCopy();

    Boolean getCanFilePrint();

    Boolean getCanMoveToTrash();

    Boolean getCanPrint();

    Boolean getCanRestart();

    Boolean getCanRestore();

    Boolean getCanStop();

    Boolean getCanView();

    String getComputerName();

    String getDocName();

    /**
     * Integer matches the type of the docNums list entries that RDEConnection's print methods
     * accept.
     */
    Integer getDocNum();

    Integer getFormCopyCount();

    String getFormFileName();

    String getFormPaperCode();

    Integer getFormPaperOrientation();

    String getFormPaperOrientationName();

    Integer getFormPaperSize();

    String getFormPaperSizeName();

    Integer getFormPrintCount();

    String getOutputFileName();

    Integer getPageCount();

    String getPaperChangeMessage();

    Boolean getPrinted();

    Integer getPrintedPageCount();

    String getPrinterName();

    /**
     * Gets SpoolStartTime.
     * @return
     */
    Date getSpoolStartTime();

    /**
     * Gets SpoolEndTime.
     * @return
     */
    Date getSpoolEndTime();

    /**
     * Gets PrintStartTime.
     * @return
     */
    Date getPrintStartTime();

    /**
     * Gets PrintEndTime.
     * @return
     */
    Date getPrintEndTime();

    String[] getEnablePrinterKinds();

    Integer getSpoolPageCount();

    Integer getStatus();

    String getStatusString();

    Boolean getStopping();

    Boolean getTrash();

    Integer getUnprintedPageCount();

    Date getUpdateTime();

    /**
     * A two-dimensional array; any row or column layout is up to the implementation, so callers
     * must not assume a fixed width.
     */
    String[][] getUserColumns();

    String getUserName();

    Boolean getCanSpecifyPageRange();

    Integer getSrcDocNum();

    String getPrinterGroupName();
}
