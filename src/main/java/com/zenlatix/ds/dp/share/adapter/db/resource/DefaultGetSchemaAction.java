package com.zenlatix.ds.dp.share.adapter.db.resource;

import com.zenlatix.ds.dp.spi.ResourceConfiguration;

import java.sql.Connection;

/**
 * The schema of a "schema.table" name, or null for a bare table name.
 */
public class DefaultGetSchemaAction implements Actions.GetSchema {

	public String run(Connection con, DBResourceImpl resource, ResourceConfiguration conf, String tableName) throws Exception {
		int dot = tableName == null ? -1 : tableName.indexOf('.');
		return dot > 0 ? tableName.substring(0, dot) : null;
	}
}
