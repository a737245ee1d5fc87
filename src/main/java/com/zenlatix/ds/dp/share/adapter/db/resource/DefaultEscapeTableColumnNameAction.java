package com.zenlatix.ds.dp.share.adapter.db.resource;

/**
 * Quotes a column name with double quotes, as standard SQL does.
 */
public class DefaultEscapeTableColumnNameAction implements Actions.EscapeTableColumnName {

	public String run(String tableColumnName) throws Exception {
		return tableColumnName.startsWith("\"") ? tableColumnName : "\"" + tableColumnName.replace("\"", "\"\"") + "\""; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
	}
}
