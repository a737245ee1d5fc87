package com.zenlatix.ds.dp.share.adapter.db.postgresql.resource;

import com.zenlatix.ds.dp.share.adapter.db.resource.Actions;
import com.zenlatix.ds.dp.share.adapter.db.resource.DBResourceImpl;

import java.sql.ResultSetMetaData;

/**
 * The driver reports an unbounded length (text, varchar without length, numeric without
 * precision) as 0 or Integer.MAX_VALUE; both are read as "no precision" (0).
 */
public class PostgreSQLGetResultColumnPrecisionAction implements Actions.GetResultColumnPrecision {

	public int run(ResultSetMetaData meta, int index, DBResourceImpl resource) throws Exception {
		int precision = meta.getPrecision(index);
		return precision == Integer.MAX_VALUE ? 0 : precision;
	}
}
