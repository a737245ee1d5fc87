/*
 * Lists the column names of one table as a one-column table. run fetches the column descriptions
 * through GetTableStructureOperationFactory.columns and keeps only the first field of each, in the
 * order they are returned.
 */
package com.zenlatix.ds.dp.modules.adapter.db.util;

import com.zenlatix.ds.dp.share.adapter.db.sql.DBConnection;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.util.ArrayList;
import java.util.List;

/**
 * "get_column_names": the columns of TABLE_NAME, one name per row.
 */
public class GetColumnNamesOperationFactory extends DBUtilOperationFactory {

	public GetColumnNamesOperationFactory(String connectionResourceNameRegex) {
		super("get_column_names", connectionResourceNameRegex); //$NON-NLS-1$
	}

	void addParameters(OperationConfigurator configurator) {
		addFillins(configurator, KEY_TABLE_NAME);
	}

	Object run(DBConnection con, OperationConfiguration conf, OperationContext context) throws Exception {
		List<String[]> rows = new ArrayList<String[]>();
		// columns also retries the name in lower and upper case; if no form matches, the loop adds
		// nothing and the result is an empty table.
		for (String[] column : GetTableStructureOperationFactory.columns(con, conf.getValue(KEY_TABLE_NAME).toString())) {
			rows.add(new String[] { column[0] });
		}
		return toTable(rows);
	}
}
