package com.zenlatix.ds.dp.share.adapter.db.postgresql.resource;

import com.zenlatix.ds.dp.share.adapter.db.resource.Actions;

/**
 * Quotes a column name with double quotes, doubling quotes inside it.
 */
public class PostgreSQLEscapeTableColumnNameAction implements Actions.EscapeTableColumnName {

	public String run(String tableColumnName) {
		if (tableColumnName.startsWith("\"")) { //$NON-NLS-1$
			return tableColumnName;
		}
		return "\"" + tableColumnName.replace("\"", "\"\"") + "\""; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	}
}
