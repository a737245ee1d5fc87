/*
 * Lists the data types the connected database reports, as a two-column table of type name and JDBC
 * type code; typeInfo is also used by Native2JDBCTypeOperationFactory.
 */
package com.zenlatix.ds.dp.modules.adapter.db.util;

import com.zenlatix.ds.dp.share.adapter.db.sql.DBConnection;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

/**
 * "get_column_objects": the column types the database supports, one row per type: its name and
 * JDBC type.
 */
public class GetColumnObjectsOperationFactory extends DBUtilOperationFactory {

	public GetColumnObjectsOperationFactory(String connectionResourceNameRegex) {
		super("get_column_objects", connectionResourceNameRegex); //$NON-NLS-1$
	}

	Object run(DBConnection con, OperationConfiguration conf, OperationContext context) throws Exception {
		return toTable(typeInfo(con));
	}

	/**
	 * Each row is [TYPE_NAME, DATA_TYPE as decimal text], so a type whose DATA_TYPE is
	 * java.sql.Types.INTEGER yields "4" in the second field.
	 */
	static List<String[]> typeInfo(DBConnection con) throws Exception {
		List<String[]> rows = new ArrayList<String[]>();
		ResultSet rs = con.getRawConnection().getMetaData().getTypeInfo();
		try {
			while (rs.next()) {
				rows.add(new String[] { rs.getString("TYPE_NAME"), String.valueOf(rs.getInt("DATA_TYPE")) }); //$NON-NLS-1$ //$NON-NLS-2$
			}
		} finally {
			// Closing in finally releases the result set even when a read throws.
			rs.close();
		}
		return rows;
	}
}
