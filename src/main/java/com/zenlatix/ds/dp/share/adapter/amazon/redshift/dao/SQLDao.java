package com.zenlatix.ds.dp.share.adapter.amazon.redshift.dao;

/**
 * The SQL a Redshift resource runs on its connection.
 */
public interface SQLDao {

	/** Throws when the connection can't run a statement. */
	void checkConnectAvailabilityByExecStatement() throws Exception;

	/** The id of the last COPY of this session ("-1" before any). */
	String selectLastCopyId() throws Exception;

	/** The number of rows the last COPY of this session loaded. */
	int selectLastCopyCount() throws Exception;

	/** Runs a command; its message (the update count when there is no warning). */
	String executeCommand(String command) throws Exception;

	/** A builder of the STL_LOAD_ERRORS rows of a COPY. */
	StlLoadErrorDataBuilder createStlLoadErrorDataBuilder(boolean largeData);

	void commit() throws Exception;

	void rollback() throws Exception;

	void close() throws Exception;
}
