package com.zenlatix.ds.dp.share.adapter.resource;

import com.zenlatix.ds.dp.share.adapter.db.resource.DefaultEscapeTableColumnNameAction;

/**
 * Quotes a column name with brackets.
 */
public class SQLServerEscapeTableColumnNameAction extends DefaultEscapeTableColumnNameAction {

	public String run(String tableColumnName) {
		return tableColumnName.startsWith("[") ? tableColumnName : "[" + tableColumnName + "]"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
}
