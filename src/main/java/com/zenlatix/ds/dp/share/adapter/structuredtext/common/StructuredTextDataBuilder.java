package com.zenlatix.ds.dp.share.adapter.structuredtext.common;

/**
 * startOfTransaction comes first and endOfTransaction last; getRowCount is read after
 * endOfTransaction.
 */
public interface StructuredTextDataBuilder {

	/**
	 * Passes a failure from a parsing thread to the builder.
	 */
	public void setProducerThreadException(Throwable t);

	public void startOfTransaction() throws Exception;

	public void endOfTransaction() throws Exception;

	public void startOfGroup() throws Exception;

	public void endOfGroup() throws Exception;

	public void startOfRecord() throws Exception;

	public void endOfRecord() throws Exception;

	public void field(String xpath, String content) throws Exception;

	public void nullField(String xpath) throws Exception;

	/**
	 * 
	 * @return the count of row to be constructed.
	 * @throws Exception
	 */
	public int getRowCount() throws Exception;

	/**
	 * 
	 * @return result data.
	 * @throws Exception
	 */
	public Object getResult() throws Exception;

	/**
	 * 
	 * @return the paths of the format columns.
	 */
	public String[] getFormatColumnPaths();
}
