package com.zenlatix.ds.dp.share.adapter.drsum.wrapper;

/**
 * The result of a query on a Dr.Sum EA server, read in blocks of rows as text.
 */
public interface DbiCursorExWrapper {

	int getRecordCount() throws Exception;

	/**
	 * The description of each column of the result.
	 */
	DWColumnInfoWrapper[] get_m_oDescription() throws Exception;

	/**
	 * The next rows, at most the given number.
	 */
	String[][] fetchStrings(int count) throws Exception;

	void close() throws Exception;
}
