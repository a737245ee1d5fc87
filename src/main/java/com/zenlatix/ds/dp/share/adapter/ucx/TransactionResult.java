/*
 * Holds the two status codes of one print transaction together with the manage number, created
 * file names and total page count, and hands out the last three as a PrintResult. The two-argument
 * constructor fills those three with sentinel values for cases where only the status codes are
 * known.
 */
package com.zenlatix.ds.dp.share.adapter.ucx;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TransactionResult {
    /**
     * Shared empty, unmodifiable sentinel meaning no file names are available; callers must not
     * try to add to it.
     */
    public static final List<String> CANT_GET_FILE_NAME_LIST =
            Collections.unmodifiableList(new ArrayList<String>());

    /**
     * Integer.MIN_VALUE, used as the sentinel for a manage number that could not be read.
     */
    public static final int CANT_GET_MANAGE_NUM = 0x80000000;

    /**
     * Page-count sentinel; the logic stores it whenever page-count mode is off.
     */
    public static final int CANT_GET_TOTAL_PAGE_COUNT = -1;

    private final int ucxSingleResult;

    private final int uniConXResult;

    private final int manageNum;

    private final List<String> fileNameList;

    private final int totalPageCount;

    public TransactionResult(int ucxSingleResult, int uniConXResult) {
        this.ucxSingleResult = ucxSingleResult;
        this.uniConXResult = uniConXResult;
        this.manageNum = CANT_GET_MANAGE_NUM;
        this.fileNameList = CANT_GET_FILE_NAME_LIST;
        this.totalPageCount = CANT_GET_TOTAL_PAGE_COUNT;
    }

    //CHECKSTYLE:OFF
    public TransactionResult(int ucxSingleResult, int uniConXResult,
            int manageNum, List<String> fileNameList, int totalPageCount) {
        //CHECKSTYLE:OFF
        this.ucxSingleResult = ucxSingleResult;
        this.uniConXResult = uniConXResult;
        this.manageNum = manageNum;
        // The list is stored as given, not copied, so later changes by the caller show through
        // getPrintResult.
        this.fileNameList = fileNameList;
        this.totalPageCount = totalPageCount;
    }

    public int getUCXSingleResult() {
        return ucxSingleResult;
    }

    public int getUniConXResult() {
        return uniConXResult;
    }

    public int getTotalPageCount() {
        return totalPageCount;
    }

    /**
     * Builds a new PrintResult on each call and leaves out both status codes, so callers must
     * check those first, as handleResult does.
     */
    public PrintResult getPrintResult() {
        return new PrintResult(manageNum, fileNameList, totalPageCount);
    }
}
