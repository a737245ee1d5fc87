package com.zenlatix.ds.dp.share.adapter.db.resource;

import java.sql.Types;

/**
 * Every type can be sent in batches except large objects, which drivers stream one statement at
 * a time.
 */
public class DefaultIsBatchSupportedForAction implements Actions.IsBatchSupportedFor {

	public boolean run(int jdbcType, DBResourceImpl resource) throws Exception {
		switch (jdbcType) {
		case Types.BLOB:
		case Types.CLOB:
		case Types.NCLOB:
		case Types.LONGVARBINARY:
		case Types.LONGVARCHAR:
			return false;
		default:
			return true;
		}
	}
}
