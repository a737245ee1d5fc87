package com.zenlatix.ds.dp.share.adapter.drsum.wrapper;

/**
 * A prepared query on a Dr.Sum EA server.
 */
public interface DbiPreparedExWrapper {

	void setParamSize(int size) throws Exception;

	DbiCursorExWrapper executeQuery() throws Exception;

	void close() throws Exception;
}
