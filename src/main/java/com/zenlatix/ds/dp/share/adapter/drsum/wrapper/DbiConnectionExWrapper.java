package com.zenlatix.ds.dp.share.adapter.drsum.wrapper;

/**
 * A connection to a Dr.Sum EA server.
 */
public interface DbiConnectionExWrapper {

	DbiPreparedExWrapper preparedEx(String query) throws Exception;

	/**
	 * The columns of the table in their order; none for an unknown table.
	 */
	DWColumnInfoWrapper[] getSchema(String tableName) throws Exception;

	String[] getTableNames() throws Exception;

	/**
	 * The type of the table (table, view, distributor...), as the server numbers it.
	 */
	int getTableType(String tableName) throws Exception;
}
