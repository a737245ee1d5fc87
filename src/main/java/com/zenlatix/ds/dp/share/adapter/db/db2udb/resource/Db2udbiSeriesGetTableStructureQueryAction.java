package com.zenlatix.ds.dp.share.adapter.db.db2udb.resource;

import com.zenlatix.ds.dp.share.adapter.db.resource.Actions;

/**
 * Reads the columns of a table from an empty read-only result.
 */
public class Db2udbiSeriesGetTableStructureQueryAction implements Actions.GetTableStructureQuery {

	public String run(String tableName) {
		return "SELECT * FROM " + tableName + " WHERE 1=0 FOR READ ONLY"; //$NON-NLS-1$ //$NON-NLS-2$
	}
}
