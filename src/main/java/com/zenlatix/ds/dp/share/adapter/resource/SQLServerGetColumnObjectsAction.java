package com.zenlatix.ds.dp.share.adapter.resource;

import com.zenlatix.ds.dp.share.adapter.db.operation.ColumnObject;
import com.zenlatix.ds.dp.share.adapter.db.resource.DBResourceImpl;
import com.zenlatix.ds.dp.share.adapter.db.resource.DefaultGetColumnObjectsAction;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;

import java.sql.Connection;
import java.sql.Types;

/**
 * The SQL Server types offered for query parameters, with the JDBC types their values are read as.
 */
public class SQLServerGetColumnObjectsAction extends DefaultGetColumnObjectsAction {

	private static final Object[][] TYPES = { { "bigint", Types.BIGINT }, { "int", Types.INTEGER }, //$NON-NLS-1$ //$NON-NLS-2$
			{ "smallint", Types.SMALLINT }, { "tinyint", Types.SMALLINT }, { "bit", Types.BIT }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{ "decimal", Types.DECIMAL }, { "numeric", Types.NUMERIC }, { "money", Types.DECIMAL }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{ "float", Types.DOUBLE }, { "real", Types.REAL }, { "datetime", Types.TIMESTAMP }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{ "date", Types.DATE }, { "char", Types.CHAR }, { "varchar", Types.VARCHAR }, { "text", Types.LONGVARCHAR }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			{ "nchar", Types.CHAR }, { "nvarchar", Types.VARCHAR }, { "ntext", Types.LONGVARCHAR }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{ "binary", Types.BINARY }, { "varbinary", Types.VARBINARY }, { "image", Types.LONGVARBINARY }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{ "uniqueidentifier", Types.CHAR }, { "xml", Types.LONGVARCHAR } }; //$NON-NLS-1$ //$NON-NLS-2$

	public ColumnObject[] run(Connection con, DBResourceImpl resource, ResourceConfiguration conf) throws Exception {
		ColumnObject[] columns = new ColumnObject[TYPES.length];
		for (int i = 0; i < TYPES.length; i++) {
			columns[i] = createColumn((String) TYPES[i][0], (Integer) TYPES[i][1]);
		}
		return columns;
	}
}
