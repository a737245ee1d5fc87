package com.zenlatix.ds.dp.share.adapter.drsum.wrapper;

/**
 * A prepared query on a Dr.Sum EA server; its parameters are given as text.
 */
public interface DbiPreparedExWrapper {

	void setParamSize(int size) throws Exception;

	/**
	 * Sets the parameter of the number (from 1).
	 */
	void setParamNumber(int number, String value) throws Exception;

	DbiCursorExWrapper executeQuery() throws Exception;

	void close() throws Exception;
}
