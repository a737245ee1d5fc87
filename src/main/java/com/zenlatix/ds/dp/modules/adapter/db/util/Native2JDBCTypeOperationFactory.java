/*
 * Looks up the JDBC type code of one native type name in the list from
 * GetColumnObjectsOperationFactory.typeInfo. It returns a one-column table of zero or one row.
 */
package com.zenlatix.ds.dp.modules.adapter.db.util;

import com.zenlatix.ds.dp.share.adapter.db.sql.DBConnection;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.util.ArrayList;
import java.util.List;

/**
 * "native2jdbc_type": the JDBC type of the database's native type NATIVE_TYPE (no row when the
 * database does not know it).
 */
public class Native2JDBCTypeOperationFactory extends DBUtilOperationFactory {

	static final String KEY_NATIVE_TYPE = "NATIVE_TYPE"; //$NON-NLS-1$

	public Native2JDBCTypeOperationFactory(String connectionResourceNameRegex) {
		super("native2jdbc_type", connectionResourceNameRegex); //$NON-NLS-1$
	}

	void addParameters(OperationConfigurator configurator) {
		addFillins(configurator, KEY_NATIVE_TYPE);
	}

	Object run(DBConnection con, OperationConfiguration conf, OperationContext context) throws Exception {
		String nativeType = conf.getValue(KEY_NATIVE_TYPE).toString();
		List<String[]> rows = new ArrayList<String[]>();
		for (String[] type : GetColumnObjectsOperationFactory.typeInfo(con)) {
			// The match ignores case and stops at the first hit, so "varchar" finds a VARCHAR
			// entry and returns only its code, even when later entries share the name.
			if (type[0].equalsIgnoreCase(nativeType)) {
				rows.add(new String[] { type[1] });
				break;
			}
		}
		return toTable(rows);
	}
}
