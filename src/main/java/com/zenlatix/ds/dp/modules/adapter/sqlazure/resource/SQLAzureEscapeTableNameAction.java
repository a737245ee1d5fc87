/*
 * Quotes SQL Azure table names in square brackets and removes those brackets again. escape splits
 * a name at its first dot into schema and table and brackets each part not already bracketed, so
 * "dbo.Orders" becomes "[dbo].[Orders]" and "Orders" becomes "[Orders]". isTableNameEscaped
 * decides when escape leaves a name untouched, and removeEscapeString reverses the quoting.
 */
package com.zenlatix.ds.dp.modules.adapter.sqlazure.resource;

import com.zenlatix.ds.dp.share.adapter.db.resource.DefaultEscapeTableNameAction;

public class SQLAzureEscapeTableNameAction extends DefaultEscapeTableNameAction {

	private static final String LEFT_BRACKET = "["; //$NON-NLS-1$
	private static final String RIGHT_BRACKET = "]"; //$NON-NLS-1$

	@Override
	public String escape(String tableName) throws Exception {
		// Empty names and names already counted as escaped come back unchanged.
		if (isTableNameEscaped(tableName) || tableName.length() == 0) {
			return tableName;
		}
		// Only a dot after the first character splits: ".x" is bracketed whole as "[.x]", and
		// later dots stay in the table part, so "a.b.c" gives "[a].[b.c]".
		if (tableName.indexOf(".") > 0) { //$NON-NLS-1$
			int point = tableName.indexOf(".");//$NON-NLS-1$
			String schemaName = tableName.substring(0, point);
			tableName = tableName.substring(point + 1);
			
			schemaName = isTableNameEscaped(schemaName) ? schemaName : escapeString(schemaName);
			tableName = isTableNameEscaped(tableName) ? tableName : escapeString(tableName);
			return schemaName + "." + tableName; //$NON-NLS-1$
		}

		return escapeString(tableName);	
	}

	private String escapeString(String str) {
		StringBuilder builder = new StringBuilder();
		builder.append("["); //$NON-NLS-1$
		builder.append(str);
		builder.append("]"); //$NON-NLS-1$
		return builder.toString();
	}
	
	@Override
	public boolean isTableNameEscaped(String tableName) {
		// Without a dot both brackets are required; with a dot only the trailing bracket is
		// checked, so "dbo.[Orders]" counts as escaped and escape returns it unchanged.
		if (tableName.indexOf(".") < 0) {
			return tableName.startsWith(LEFT_BRACKET) && tableName.endsWith(RIGHT_BRACKET);
		}
		return tableName.endsWith(RIGHT_BRACKET);
	}

	@Override
	public String removeEscapeString(String tableName) {
		if (tableName.startsWith(LEFT_BRACKET) && tableName.endsWith(RIGHT_BRACKET)) {
		
			// Splits at the first "].": for "[dbo].[Orders]" the schema is "[dbo]" and the rest
			// "[Orders]", giving "dbo.Orders".
			if (tableName.indexOf("].") > 0) { //$NON-NLS-1$
				int point = tableName.indexOf("].");//$NON-NLS-1$
				String schemaName = tableName.substring(0, point + 1);
				tableName = tableName.substring(point + 2);

				schemaName = schemaName.substring(1, schemaName.length() - 1);
				tableName = removeEscapeTableName(tableName);
				return schemaName + "." + tableName; //$NON-NLS-1$
			}
			
			return removeEscapeTableName(tableName);
		}
		return tableName;
	}

	private String removeEscapeTableName(String tableName) {
		// Strips the first and last character only when at least three characters remain, so "[]"
		// is returned as is.
		if (tableName.length() > 2) {
			return tableName.substring(1, tableName.length() - 1);
		}
		
		return tableName;
		
	}
}
