/*
 * Reports column precision for the compat framework: BINARY, VARCHAR and CHAR columns use the
 * driver's display size, and every other type goes to DefaultGetColumnPrecision.
 */
package com.zenlatix.ds.dp.share.adapter.db.postgresql.resource.compat;

import com.zenlatix.ds.dp.share.adapter.db.compat.ActionHolder;
import com.zenlatix.ds.dp.share.adapter.db.compat.Actions;
import com.zenlatix.ds.dp.share.adapter.db.compat.DefaultGetColumnPrecision;

import java.sql.Connection;
import java.sql.ResultSetMetaData;
import java.sql.Types;

public class PostgreSQLGetColumnPrecision implements Actions.GetColumnPrecision {
	private Actions.GetColumnPrecision defaultImplementation;

	public PostgreSQLGetColumnPrecision() {
		defaultImplementation = new DefaultGetColumnPrecision();
	}

	@Override
	public long run(ResultSetMetaData meta, int index, ActionHolder holder, Connection con) throws Exception {
		// The three cases share one return, so a VARCHAR(40) column that reports a display size of
		// 40 yields 40 without consulting the default action.
		switch (meta.getColumnType(index)) {
			case Types.BINARY:
			case Types.VARCHAR:
			case Types.CHAR:
				return meta.getColumnDisplaySize(index);
		}
		return defaultImplementation.run(meta, index, holder, con);
	}

}
