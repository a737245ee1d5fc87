package com.zenlatix.ds.dp.share.adapter.db.resource;

import java.sql.ResultSet;

/**
 * The result set type of the statements: ResultSet.TYPE_FORWARD_ONLY.
 */
public class DefaultGetResultSetTypeAction implements Actions.GetResultSetType {

	public int run() throws Exception {
		return ResultSet.TYPE_FORWARD_ONLY;
	}
}
