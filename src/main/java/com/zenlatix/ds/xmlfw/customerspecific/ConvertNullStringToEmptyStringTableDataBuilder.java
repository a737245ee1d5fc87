/*
 * Forwards every table-building call to a delegate unchanged, except that a null object given for
 * a column declared STRING reaches the delegate as an empty string. A counter, reset by startRow
 * and advanced by each column overload, picks the entry of columnTypes that decides each column,
 * so columns must arrive in declared order after startRow.
 */
package com.zenlatix.ds.xmlfw.customerspecific;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.xmlfw.table.TableDataBuilder;
import com.zenlatix.ds.common.xmlfw.table.TableDataTypeUtil;

public class ConvertNullStringToEmptyStringTableDataBuilder implements
        TableDataBuilder {

    /**
     * Position of the next column in the current row; every overload increments it, even the
     * primitive ones that never convert, or later columns would be matched to the wrong type.
     */
    private int columnIndex = 0;

    private final int[] columnTypes;

    private final TableDataBuilder delegate;

    public ConvertNullStringToEmptyStringTableDataBuilder(int[] columnTypes,
            TableDataBuilder delegate) {
        Assert.notNull(columnTypes, "ColumnTypes");
        Assert.notNull(delegate, "Delegate");

        this.delegate = delegate;
        this.columnTypes = columnTypes;
    }

    public int[] getColumnTypes() {
        return this.columnTypes;
    }

    public void startConstruction() throws Exception {
        this.delegate.startConstruction();
    }

    public void endConstruction() throws Exception {
        this.delegate.endConstruction();
    }

    public void startRow() throws Exception {
        // Rewinding per row lets columnTypes be indexed from zero; it needs an entry for each
        // column call, or the Object overload throws ArrayIndexOutOfBoundsException.
        this.columnIndex = 0;

        this.delegate.startRow();
    }

    public void endRow() throws Exception {
        this.delegate.endRow();
    }

    public void column(boolean data) throws Exception {
        this.delegate.column(data);

        this.columnIndex++;
    }

    public void column(byte data) throws Exception {
        this.delegate.column(data);

        this.columnIndex++;
    }

    public void column(char data) throws Exception {
        this.delegate.column(data);

        this.columnIndex++;
    }

    public void column(double data) throws Exception {
        this.delegate.column(data);

        this.columnIndex++;
    }

    public void column(float data) throws Exception {
        this.delegate.column(data);

        this.columnIndex++;
    }

    public void column(int data) throws Exception {
        this.delegate.column(data);

        this.columnIndex++;
    }

    public void column(long data) throws Exception {
        this.delegate.column(data);

        this.columnIndex++;
    }

    public void column(Object data) throws Exception {
        // タイプがstringの場合,nullはカラの文字列として処理される
        if (this.columnTypes[this.columnIndex] == TableDataTypeUtil.STRING
                && data == null) {
            data = "";
        }

        this.delegate.column(data);

        this.columnIndex++;
    }

    public void column(short data) throws Exception {
        this.delegate.column(data);

        this.columnIndex++;
    }

    /* (non-Javadoc)
     * @see com.zenlatix.ds.common.xmlfw.table.TableDataBuilder#setProducerThreadException(java.lang.Throwable)
     */
    public void setProducerThreadException(Throwable t) {
        this.delegate.setProducerThreadException(t);
    }

    /* (non-Javadoc)
     * @see com.zenlatix.ds.common.xmlfw.DataBuilder#getResult()
     */
    public Object getResult() {
        return this.delegate.getResult();
    }
}
