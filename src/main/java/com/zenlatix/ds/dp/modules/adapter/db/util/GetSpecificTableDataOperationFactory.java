/*
 * Reads the rows of a table whose key column equals one configured value. It passes that single
 * value to StatusColumnUtil.select, which builds a typed, parameterised query.
 */
package com.zenlatix.ds.dp.modules.adapter.db.util;

import com.zenlatix.ds.dp.share.adapter.db.sql.DBConnection;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.util.Collections;

/**
 * "get_spec_table_data": the rows of TABLE_NAME whose KEY_COLUMN holds KEY_VALUE, every column
 * as text.
 */
public class GetSpecificTableDataOperationFactory extends DBUtilOperationFactory {

	static final String KEY_KEY_VALUE = "KEY_VALUE"; //$NON-NLS-1$

	public GetSpecificTableDataOperationFactory(String connectionResourceNameRegex) {
		super("get_spec_table_data", connectionResourceNameRegex); //$NON-NLS-1$
	}

	void addParameters(OperationConfigurator configurator) {
		addFillins(configurator, KEY_TABLE_NAME, KEY_KEY_COLUMN, KEY_KEY_VALUE);
	}

	Object run(DBConnection con, OperationConfiguration conf, OperationContext context) throws Exception {
		String table = conf.getValue(KEY_TABLE_NAME).toString();
		String column = conf.getValue(KEY_KEY_COLUMN).toString();
		// The JDBC type of the key column lets select convert the text value before binding it.
		// With one value the query becomes SELECT * FROM t WHERE 1 = 0 OR c = ?.
		int type = columnType(con.getRawConnection(), table, column);
		return StatusColumnUtil.select(con, table, column, type,
				Collections.singletonList(conf.getValue(KEY_KEY_VALUE).toString()), conf, context);
	}
}
