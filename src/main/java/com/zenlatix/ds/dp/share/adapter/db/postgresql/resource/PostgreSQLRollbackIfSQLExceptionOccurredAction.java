package com.zenlatix.ds.dp.share.adapter.db.postgresql.resource;

import com.zenlatix.ds.dp.share.adapter.db.resource.Actions;

/**
 * PostgreSQL aborts the whole transaction after a failed statement, so the connection is rolled
 * back before it is used again.
 */
public class PostgreSQLRollbackIfSQLExceptionOccurredAction implements Actions.RollbackIfSQLExceptionOccurred {

	public boolean run() {
		return true;
	}
}
