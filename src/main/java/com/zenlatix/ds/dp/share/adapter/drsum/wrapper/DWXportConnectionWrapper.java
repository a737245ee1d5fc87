package com.zenlatix.ds.dp.share.adapter.drsum.wrapper;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The import connection of a Dr.Sum EA server: imports a VTB (virtual table) into a table.
 */
public interface DWXportConnectionWrapper {

	/**
	 * Imports in update mode, replacing the rows of the same key column value; count receives the
	 * rows imported. search is the CSV file the VTB reads, or the search condition of its table.
	 */
	void vtbImport(AtomicInteger count, String vtbPath, String vtbName, String tableName, int importMode, int errorMode,
			String keyColumn, String search) throws Exception;

	void vtbImport(AtomicInteger count, String vtbPath, String vtbName, String tableName, int importMode, int errorMode,
			String search) throws Exception;

	void close() throws Exception;
}
