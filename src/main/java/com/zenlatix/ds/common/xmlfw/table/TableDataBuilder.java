package com.zenlatix.ds.common.xmlfw.table;

/**
 * Builds table data: startConstruction, then per row startRow, one column call per column and
 * endRow, then endConstruction and getResult.
 */
public interface TableDataBuilder {

	int[] getColumnTypes();

	void startConstruction() throws Exception;

	void endConstruction() throws Exception;

	void startRow() throws Exception;

	void endRow() throws Exception;

	/** The value of the next column: null, or an object of the column's type. */
	void column(Object data) throws Exception;

	void column(boolean data) throws Exception;

	void column(byte data) throws Exception;

	void column(double data) throws Exception;

	void column(float data) throws Exception;

	void column(int data) throws Exception;

	void column(long data) throws Exception;

	void column(short data) throws Exception;

	/** Hands a failure of the producing thread to the consumer of the rows. */
	void setProducerThreadException(Throwable t);

	Object getResult();
}
