package com.zenlatix.ds.dp.share.adapter.db.oracle.resource;

import com.zenlatix.ds.dp.share.adapter.db.operation.ColumnObject;
import com.zenlatix.ds.dp.share.adapter.db.resource.DBResourceImpl;
import com.zenlatix.ds.dp.share.adapter.db.resource.DefaultGetColumnObjectsAction;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;

import java.sql.Connection;
import java.sql.Types;

/**
 * The Oracle types offered for query parameters, with the JDBC types their values are read as.
 */
public class OracleGetColumnObjectsAction extends DefaultGetColumnObjectsAction {

	private static final Object[][] TYPES = { { "CHAR", Types.CHAR }, { "VARCHAR2", Types.VARCHAR }, { "NCHAR", Types.CHAR }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{ "NVARCHAR2", Types.VARCHAR }, { "NUMBER", Types.NUMERIC }, { "FLOAT", Types.DOUBLE }, { "DATE", Types.TIMESTAMP }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			{ "TIMESTAMP", Types.TIMESTAMP }, { "CLOB", Types.CLOB }, { "NCLOB", Types.NCLOB }, { "BLOB", Types.BLOB }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			{ "RAW", Types.VARBINARY }, { "LONG", Types.LONGVARCHAR }, { "LONG RAW", Types.LONGVARBINARY } }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

	public ColumnObject[] run(Connection con, DBResourceImpl resource, ResourceConfiguration conf) throws Exception {
		ColumnObject[] columns = new ColumnObject[TYPES.length];
		for (int i = 0; i < TYPES.length; i++) {
			columns[i] = createColumn((String) TYPES[i][0], (Integer) TYPES[i][1]);
		}
		return columns;
	}
}
