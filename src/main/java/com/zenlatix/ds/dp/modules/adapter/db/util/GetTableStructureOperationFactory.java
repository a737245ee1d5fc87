package com.zenlatix.ds.dp.modules.adapter.db.util;

import com.zenlatix.ds.dp.share.adapter.db.sql.DBConnection;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

/**
 * "get_table_structure": one row per column of TABLE_NAME: name, native type, JDBC type, size and
 * whether it takes null.
 */
public class GetTableStructureOperationFactory extends DBUtilOperationFactory {

	public GetTableStructureOperationFactory(String connectionResourceNameRegex) {
		super("get_table_structure", connectionResourceNameRegex); //$NON-NLS-1$
	}

	void addParameters(OperationConfigurator configurator) {
		addFillins(configurator, KEY_TABLE_NAME);
	}

	Object run(DBConnection con, OperationConfiguration conf, OperationContext context) throws Exception {
		return toTable(columns(con, conf.getValue(KEY_TABLE_NAME).toString()));
	}

	/**
	 * The columns of the table in their order; the name is tried as given, then in lower and
	 * upper case, as databases fold unquoted names either way.
	 */
	static List<String[]> columns(DBConnection con, String table) throws Exception {
		DatabaseMetaData meta = con.getRawConnection().getMetaData();
		List<String[]> rows = new ArrayList<String[]>();
		for (String name : new String[] { table, table.toLowerCase(), table.toUpperCase() }) {
			ResultSet rs = meta.getColumns(null, null, name, "%"); //$NON-NLS-1$
			try {
				while (rs.next()) {
					rows.add(new String[] { rs.getString("COLUMN_NAME"), rs.getString("TYPE_NAME"), //$NON-NLS-1$ //$NON-NLS-2$
							String.valueOf(rs.getInt("DATA_TYPE")), String.valueOf(rs.getInt("COLUMN_SIZE")), //$NON-NLS-1$ //$NON-NLS-2$
							String.valueOf(rs.getInt("NULLABLE") != DatabaseMetaData.columnNoNulls) }); //$NON-NLS-1$
				}
			} finally {
				rs.close();
			}
			if (!rows.isEmpty()) {
				break;
			}
		}
		return rows;
	}
}
