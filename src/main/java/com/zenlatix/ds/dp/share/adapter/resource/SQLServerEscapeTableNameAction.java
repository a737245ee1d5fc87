/*
 * Brackets SQL Server table names part by part, and strips the brackets when the escape is
 * removed.
 */
package com.zenlatix.ds.dp.share.adapter.resource;

import com.zenlatix.ds.dp.share.adapter.db.resource.DefaultEscapeTableNameAction;

/**
 * Quotes each part of a "schema.table" name with brackets.
 */
public class SQLServerEscapeTableNameAction extends DefaultEscapeTableNameAction {

	public String escape(String tableName) {
		// An empty name, or one already ending in ], is returned unchanged.
		if (tableName.length() == 0 || isTableNameEscaped(tableName)) {
			return tableName;
		}
		int dot = tableName.indexOf('.');
		// Only the first dot splits, so dbo.orders becomes [dbo].[orders], while a name that
		// starts with a dot is quoted whole.
		return dot > 0 ? quote(tableName.substring(0, dot)) + "." + quote(tableName.substring(dot + 1)) : quote(tableName); //$NON-NLS-1$
	}

	private static String quote(String name) {
		return name.startsWith("[") ? name : "[" + name + "]"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	public boolean isTableNameEscaped(String tableName) {
		return tableName.endsWith("]"); //$NON-NLS-1$
	}

	public String removeEscapeString(String tableName) {
		return tableName.replace("[", "").replace("]", ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	}
}
