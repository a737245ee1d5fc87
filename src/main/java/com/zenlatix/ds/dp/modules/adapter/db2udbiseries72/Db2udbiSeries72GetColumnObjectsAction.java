/*
 * Supplies the fixed catalog of database column types offered by this adapter, each pairing a type
 * name with the java.sql.Types code it is handled as. run builds the list in a set order and
 * returns it as an array, so callers see the types in the order they are added here.
 */
package com.zenlatix.ds.dp.modules.adapter.db2udbiseries72;

import com.zenlatix.ds.dp.share.adapter.db.db2udb.resource.Db2udbiSeriesGetColumnObjectsAction;
import com.zenlatix.ds.dp.share.adapter.db.operation.ColumnObject;
import com.zenlatix.ds.dp.share.adapter.db.resource.DBResourceImpl;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

public class Db2udbiSeries72GetColumnObjectsAction extends Db2udbiSeriesGetColumnObjectsAction {

	@Override
	public ColumnObject[] run(Connection con, DBResourceImpl impl, ResourceConfiguration cfg) throws Exception {
		List<ColumnObject> cols = new ArrayList<ColumnObject>();
		cols.add(createColumn("CLOB", java.sql.Types.CLOB));
		cols.add(createColumn("LONG VARCHAR", -1));
		cols.add(createColumn("CHAR", java.sql.Types.CHAR));
		// NUMERIC shares the DECIMAL code, so both are treated alike.
		cols.add(createColumn("NUMERIC", java.sql.Types.DECIMAL));
		cols.add(createColumn("DECIMAL", java.sql.Types.DECIMAL));
		cols.add(createColumn("INTEGER", java.sql.Types.INTEGER));
		cols.add(createColumn("SMALLINT", java.sql.Types.SMALLINT));
		// FLOAT is reported with the REAL code, not Types.FLOAT.
		cols.add(createColumn("FLOAT", java.sql.Types.REAL));
		cols.add(createColumn("REAL", java.sql.Types.REAL));
		cols.add(createColumn("DOUBLE", java.sql.Types.DOUBLE));
		cols.add(createColumn("DATE", java.sql.Types.DATE));
		cols.add(createColumn("TIME", java.sql.Types.TIME));
		cols.add(createColumn("TIMESTAMP", java.sql.Types.TIMESTAMP));
		cols.add(createColumn("VARCHAR", java.sql.Types.VARCHAR));
		cols.add(createColumn("BIGINT", java.sql.Types.BIGINT));
		cols.add(createColumn("DBCLOB", java.sql.Types.CLOB));
		// The graphic types map to the plain character codes: GRAPHIC to CHAR, and both VAR forms
		// to VARCHAR.
		cols.add(createColumn("GRAPHIC", java.sql.Types.CHAR));
		cols.add(createColumn("VAR GRAPHIC", java.sql.Types.VARCHAR));
		cols.add(createColumn("LONG VAR GRAPHIC", java.sql.Types.VARCHAR));
		// XML has no dedicated code here and falls back to Types.OTHER.
		cols.add(createColumn("XML", java.sql.Types.OTHER));
		
		return cols.toArray(new ColumnObject[cols.size()]);
	}
	
}
