/*
 * Returns a fixed list of PostgreSQL column types, each paired with the JDBC type that is used for
 * it.
 */
package com.zenlatix.ds.dp.share.adapter.db.postgresql.resource;

import com.zenlatix.ds.dp.share.adapter.db.operation.ColumnObject;
import com.zenlatix.ds.dp.share.adapter.db.resource.DBResourceImpl;
import com.zenlatix.ds.dp.share.adapter.db.resource.DefaultGetColumnObjectsAction;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;

import java.sql.Connection;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

/**
 * The PostgreSQL types offered for query parameters, with their JDBC types.
 */
public class PostgreGetColumnObjectsAction extends DefaultGetColumnObjectsAction {

	/**
	 * Neither the connection nor the configuration is read; the same fourteen types come back on
	 * every call, in this order.
	 */
	public ColumnObject[] run(Connection con, DBResourceImpl resource, ResourceConfiguration conf) throws Exception {
		List<ColumnObject> columns = new ArrayList<ColumnObject>();
		columns.add(createColumn("smallint", Types.SMALLINT)); //$NON-NLS-1$
		columns.add(createColumn("integer", Types.INTEGER)); //$NON-NLS-1$
		columns.add(createColumn("bigint", Types.BIGINT)); //$NON-NLS-1$
		columns.add(createColumn("real", Types.REAL)); //$NON-NLS-1$
		columns.add(createColumn("double precision", Types.DOUBLE)); //$NON-NLS-1$
		columns.add(createColumn("numeric", Types.NUMERIC)); //$NON-NLS-1$
		// boolean is given as BIT; DBResourceFactoryImpl registers one setter for both BIT and
		// BOOLEAN.
		columns.add(createColumn("boolean", Types.BIT)); //$NON-NLS-1$
		columns.add(createColumn("char", Types.CHAR)); //$NON-NLS-1$
		columns.add(createColumn("varchar", Types.VARCHAR)); //$NON-NLS-1$
		// text maps to VARCHAR just as varchar does, so the two get the same JDBC handling.
		columns.add(createColumn("text", Types.VARCHAR)); //$NON-NLS-1$
		columns.add(createColumn("date", Types.DATE)); //$NON-NLS-1$
		columns.add(createColumn("time", Types.TIME)); //$NON-NLS-1$
		columns.add(createColumn("timestamp", Types.TIMESTAMP)); //$NON-NLS-1$
		// bytea, PostgreSQL's binary type, is given as BINARY.
		columns.add(createColumn("bytea", Types.BINARY)); //$NON-NLS-1$
		return columns.toArray(new ColumnObject[columns.size()]);
	}
}
