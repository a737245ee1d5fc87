/*
 * Reads one result cell as a string for the compat framework. It handles INTEGER columns whose
 * native type is oid itself and passes every other column to DefaultGetResultValue.
 */
package com.zenlatix.ds.dp.share.adapter.db.postgresql.resource.compat;

import com.zenlatix.ds.dp.share.adapter.db.compat.ActionHolder;
import com.zenlatix.ds.dp.share.adapter.db.compat.Actions;
import com.zenlatix.ds.dp.share.adapter.db.compat.DefaultGetResultValue;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Types;

public class PostgreSQL80GetResultValue implements Actions.GetResultValue {
	private Actions.GetResultValue defaultAction;

	public PostgreSQL80GetResultValue() {
		defaultAction = new DefaultGetResultValue();
	}

	@Override
	public String run(ResultSet result, ResultSetMetaData meta, long rowID, int index, int columnType,
	                  String nativeSQLType, int scale, long precision, int nullable, ActionHolder holder,
	                  ResourceConfiguration conf, Connection con) throws Exception {
		// postgresql
		switch (columnType) {
			case Types.INTEGER:
				// OID type - oid in postgresql 8.0
				if (nativeSQLType.equalsIgnoreCase("oid")) {
					return result.getString(index);
				}
				break;
		}
		return defaultAction.run(result, meta, rowID, index, columnType, nativeSQLType, scale, precision, nullable,
				holder, conf, con);
	}
}
