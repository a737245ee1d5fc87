/*
 * Wraps a column name in square brackets with no check for existing brackets, so id becomes [id]
 * and [id] becomes [[id]].
 */
package com.zenlatix.ds.dp.modules.adapter.sqlazure.resource;

import com.zenlatix.ds.dp.share.adapter.db.resource.DefaultEscapeTableColumnNameAction;

public class SQLAzureEscapeTableColumnNameAction extends DefaultEscapeTableColumnNameAction {

	@Override
	public String run(String tableColumnName) throws Exception {
		StringBuilder builder = new StringBuilder();
		builder.append("["); //$NON-NLS-1$
		builder.append(tableColumnName);
		builder.append("]"); //$NON-NLS-1$
		return builder.toString();
	}

}
