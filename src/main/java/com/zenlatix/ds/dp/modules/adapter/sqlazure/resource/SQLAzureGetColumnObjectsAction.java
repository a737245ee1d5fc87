/*
 * Returns a fixed list of 28 SQL Azure column type names, each paired with the JDBC type the
 * adapter uses for it. The connection, resource and configuration arguments are not read, so the
 * result never depends on the database. The list order is the order returned.
 */
package com.zenlatix.ds.dp.modules.adapter.sqlazure.resource;

import com.zenlatix.ds.dp.share.adapter.db.operation.ColumnObject;
import com.zenlatix.ds.dp.share.adapter.db.resource.DBResourceImpl;
import com.zenlatix.ds.dp.share.adapter.db.resource.DefaultGetColumnObjectsAction;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;

import java.sql.Connection;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

public class SQLAzureGetColumnObjectsAction extends DefaultGetColumnObjectsAction {

	public SQLAzureGetColumnObjectsAction() {
	}

	@Override
	public ColumnObject[] run(Connection con, DBResourceImpl resource, ResourceConfiguration conf) throws Exception {
		List<ColumnObject> columnList = new ArrayList<>();
		columnList.add(createColumn("bigint", Types.BIGINT)); //$NON-NLS-1$
		columnList.add(createColumn("int", Types.INTEGER)); //$NON-NLS-1$
		columnList.add(createColumn("smallint", Types.SMALLINT)); //$NON-NLS-1$
		// tinyint maps to SMALLINT, matching the TINYINT-to-SMALLINT change in
		// SQLAzureGetResultColumnJDBCTypeAction.
		columnList.add(createColumn("tinyint", Types.SMALLINT)); //$NON-NLS-1$
		columnList.add(createColumn("bit", Types.BIT)); //$NON-NLS-1$
		columnList.add(createColumn("decimal", Types.DECIMAL)); //$NON-NLS-1$
		columnList.add(createColumn("numeric", Types.NUMERIC)); //$NON-NLS-1$
		// money and smallmoney share DECIMAL with decimal.
		columnList.add(createColumn("money", Types.DECIMAL)); //$NON-NLS-1$
		columnList.add(createColumn("smallmoney", Types.DECIMAL)); //$NON-NLS-1$
		// float maps to DOUBLE, matching the FLOAT-to-DOUBLE change in
		// SQLAzureGetResultColumnJDBCTypeAction.
		columnList.add(createColumn("float", Types.DOUBLE)); //$NON-NLS-1$
		columnList.add(createColumn("real", Types.REAL)); //$NON-NLS-1$
		columnList.add(createColumn("smalldatetime", Types.TIMESTAMP)); //$NON-NLS-1$
		columnList.add(createColumn("datetime", Types.TIMESTAMP)); //$NON-NLS-1$
		columnList.add(createColumn("char", Types.CHAR)); //$NON-NLS-1$
		columnList.add(createColumn("varchar", Types.VARCHAR)); //$NON-NLS-1$
		// The (max) forms and text map to LONGVARCHAR, which SQLAzureGetCallableOutputValueAction
		// reads with getString.
		columnList.add(createColumn("varchar(max)", Types.LONGVARCHAR)); //$NON-NLS-1$
		columnList.add(createColumn("text", Types.LONGVARCHAR)); //$NON-NLS-1$
		columnList.add(createColumn("nchar", Types.CHAR)); //$NON-NLS-1$
		columnList.add(createColumn("nvarchar", Types.VARCHAR)); //$NON-NLS-1$
		columnList.add(createColumn("nvarchar(max)", Types.LONGVARCHAR)); //$NON-NLS-1$
		columnList.add(createColumn("ntext", Types.LONGVARCHAR)); //$NON-NLS-1$
		columnList.add(createColumn("binary", Types.BINARY)); //$NON-NLS-1$
		columnList.add(createColumn("varbinary", Types.VARBINARY)); //$NON-NLS-1$
		// LONGVARBINARY entries are read with getBytes by SQLAzureGetCallableOutputValueAction.
		columnList.add(createColumn("varbinary(max)", Types.LONGVARBINARY)); //$NON-NLS-1$
		columnList.add(createColumn("image", Types.LONGVARBINARY)); //$NON-NLS-1$
		// sql_variant, uniqueidentifier and xml are given text types: VARCHAR, CHAR and
		// LONGVARCHAR.
		columnList.add(createColumn("sql_variant", Types.VARCHAR)); //$NON-NLS-1$
		columnList.add(createColumn("uniqueidentifier", Types.CHAR)); //$NON-NLS-1$
		columnList.add(createColumn("xml", Types.LONGVARCHAR)); //$NON-NLS-1$
		return columnList.toArray(new ColumnObject[0]);
	}
}
