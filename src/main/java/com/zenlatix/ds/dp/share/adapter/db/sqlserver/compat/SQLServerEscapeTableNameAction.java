package com.zenlatix.ds.dp.share.adapter.db.sqlserver.compat;

import com.zenlatix.ds.dp.share.adapter.db.compat.DefaultEscapeTableNameAction;

/**
 * Escapes Microsoft SQL Server table names that start with a special prefix
 * symbol by enclosing them in brackets, like [table name].
 */
public class SQLServerEscapeTableNameAction extends
		DefaultEscapeTableNameAction {
	private static final String[] ESCAPE_PREFIX_SYMBOL = { "@" };
	
	public String run(String tableName) {
		String escapedTableName = super.run(tableName);
		if (startsWithEscapeSymbol(tableName)) {
			// Two extra characters for the brackets.
			StringBuilder buf = new StringBuilder(tableName.length() + 2);
			buf.append("[").append(tableName).append("]");
			escapedTableName = buf.toString();
		}
		return escapedTableName;
	}
	
	private static boolean startsWithEscapeSymbol(String tableName) {
		for (int i = 0, max = ESCAPE_PREFIX_SYMBOL.length; i < max; i++) {
			if (tableName.startsWith(ESCAPE_PREFIX_SYMBOL[i])) {
				return true;
			}
		}
		return false;
	}
}
