package com.zenlatix.ds.dp.share.adapter.db.resource;

import com.zenlatix.ds.dp.share.adapter.db.sql.DBExecutedValue;

/**
 * Runs after a statement on each parameter value that was set; nothing to do by default.
 */
public class DefaultDoAfterExecutedAction {

	public void run(DBExecutedValue value) throws Exception {
	}
}
