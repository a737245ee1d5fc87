/*
 * Base for operations that work on one Excel file path. It shares a single ExcelPOITransaction per
 * path: the first operation to call initTransactionResource creates it and stores it as a context
 * attribute, and later operations on the same path in that context reuse it. getTransaction works
 * only after initTransactionResource has run on this instance. The base also exposes the file
 * manager, logging and interrupt checks, and logs cell conditions.
 */
package com.zenlatix.ds.dp.modules.adapter.excel.poi;

import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.TransactionResource;
import com.zenlatix.ds.dp.spi.Transactional;

import java.util.List;

/**
 * ExcelPOIOperation 구현을 위한 기본 클래스.
 *
 */
abstract class ExcelPOIOperationBase implements Operation, Transactional {

    /**
     * The attribute key is this constant followed by the file path, so operations on equal path
     * strings share one transaction.
     */
    private static final String KEY_SUFFIX = "ooxml_tmp_";
    private final FileManager fm;
    private final OperationContext context;
    private final String filePath;
    /**
     * Null until initTransactionResource assigns it; getTransaction refuses to return it before
     * then.
     */
    private ExcelPOITransaction transaction;

    ExcelPOIOperationBase(String filePath, OperationContext context) throws Exception {
        this.filePath = filePath;
        this.context = context;
        // The proxy is looked up once, and any exception from getProxy leaves the constructor.
        fm = context.getProxy(FileManager.class);
    }

    protected FileManager getFileManager() {
        return fm;
    }

    protected LoggingContext log() {
        return context.log();
    }

    protected void checkInterrupted() throws InterruptedException {
        context.checkInterrupted();
    }

    protected String getFilePath() {
        return filePath;
    }

    /**
     * for optimized cell value controlling.
     * when tranaction is Transactional, provide initialized ExcelPOITransaction
     *
     * @return initialized ExcelPOITransaction
     * @throws IllegalStateException if the transaction has not been started
     */
    protected ExcelPOITransaction getTransaction() {
        if (transaction == null) {
            throw new IllegalStateException("transaction not started");
        }
        return transaction;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.zenlatix.ds.dp.spi.Transactional#initTransactionResource()
     */
    @Override
    public TransactionResource initTransactionResource() throws Exception {
        // If the path already has a transaction under its key, it is reused; otherwise a new one
        // is created and stored for later operations. A non-transaction object under the key fails
        // the cast.
        String key = getFilePathKey();
        Object attr = context.getAttribute(key);
        if (attr == null) {
            attr = new ExcelPOITransaction(filePath, context);
            context.setAttribute(key, attr);
        }
        transaction = (ExcelPOITransaction) attr;
        return transaction;

    }

    /**
     * @return filePath based key.
     */
    private String getFilePathKey() {
        return KEY_SUFFIX + filePath;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.zenlatix.ds.dp.spi.Operation#destroy()
     */
    @Override
    public void destroy() {
        // nothing
    }

    protected OperationContext getContext() {
        return context;
    }

    /**
     * Produces the label text followed by the value in brackets, for example label "=[3]".
     */
    protected String getPropMsg(String labelKey, String value) {
        return Messages.getString(labelKey) + "=[" + value + "]";
    }

    protected void dumpConditionProperties(List<StatefulCellCondition> cellConditions) {
        for (StatefulCellCondition cellCondition : cellConditions) {
            String colMsg = getPropMsg("prop.COND_TABLE_TARGET_COL.label", Integer.toString(cellCondition.getColIndex()));
            String rowMsg = getPropMsg("prop.COND_TABLE_ROW_NUMBER.label", Integer.toString(cellCondition.getRowIndex()));
            String cellRawVal = cellCondition.getCellValue();
            // Maps the three sentinel values to localized labels and passes any other value
            // through unchanged; getCellValue must not return null, because equals is called on
            // it.
            String cellValue = cellRawVal.equals("COND_CELL_ANY")
                ? Messages.getString("prop.COND_CELL_ANY.label")
                : cellRawVal.equals("COND_CELL_BLANK")
                    ? Messages.getString("prop.COND_CELL_BLANK.label")
                    : cellRawVal.equals("COND_CELL_NOT_BLANK")
                        ? Messages.getString("prop.COND_CELL_NOT_BLANK.label")
                : cellRawVal;

            String valMsg = getPropMsg("prop.COND_TABLE_CELL_VALUE.label", cellValue);

            // Logs one line per condition, with column, row and value joined by commas.
            log().finfo(String.join(",", colMsg, rowMsg, valMsg));
        }
    }

}
