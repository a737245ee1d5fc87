package com.zenlatix.ds.dp.modules.adapter.db.util;

import com.zenlatix.ds.dp.share.adapter.db.sql.DBConnection;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

/**
 * "get_table_names": the tables of the database, and its views too when READ_ONLY is set (they
 * can be read but not written), one name per row.
 */
public class GetTableNamesOperationFactory extends DBUtilOperationFactory {

	static final String KEY_READ_ONLY = "READ_ONLY"; //$NON-NLS-1$

	public GetTableNamesOperationFactory(String connectionResourceNameRegex) {
		super("get_table_names", connectionResourceNameRegex); //$NON-NLS-1$
	}

	void addParameters(OperationConfigurator configurator) {
		addCheckBoxes(configurator, KEY_READ_ONLY);
	}

	Object run(DBConnection con, OperationConfiguration conf, OperationContext context) throws Exception {
		String[] types = conf.getValue(KEY_READ_ONLY).toBoolean(false) ? new String[] { "TABLE", "VIEW" } //$NON-NLS-1$ //$NON-NLS-2$
				: new String[] { "TABLE" }; //$NON-NLS-1$
		List<String[]> rows = new ArrayList<String[]>();
		ResultSet rs = con.getRawConnection().getMetaData().getTables(null, null, "%", types); //$NON-NLS-1$
		try {
			while (rs.next()) {
				rows.add(new String[] { rs.getString("TABLE_NAME") }); //$NON-NLS-1$
			}
		} finally {
			rs.close();
		}
		return toTable(rows);
	}
}
