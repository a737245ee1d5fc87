package com.zenlatix.ds.dp.share.adapter.db.resource;

import com.zenlatix.ds.dp.spi.ResourceConfiguration;

import java.sql.Connection;

/**
 * No foreign keys, for drivers that can't report them.
 */
public class EmptyGetForeignKeysAction implements Actions.GetForeignKeys {

	public String[][] run(Connection con, DBResourceImpl resource, ResourceConfiguration conf, String tableName) {
		return new String[0][];
	}
}
