/*
 * Quotes a table name for SQL, splitting it at the first dot into schema and table and quoting
 * each part, with embedded quotes doubled.
 */
package com.zenlatix.ds.dp.share.adapter.db.resource;

/**
 * Quotes each part of a "schema.table" name with double quotes, as standard SQL does.
 */
public class DefaultEscapeTableNameAction implements Actions.EscapeTableName {

	public String escape(String tableName) throws Exception {
		if (tableName.length() == 0 || isTableNameEscaped(tableName)) {
			return tableName;
		}
		int dot = tableName.indexOf('.');
		// Only the first dot splits, so s.t.x becomes "s"."t.x"; a leading dot (dot 0) quotes the
		// whole name.
		if (dot > 0) {
			return quote(tableName.substring(0, dot)) + "." + quote(tableName.substring(dot + 1));
		}
		return quote(tableName);
	}

	private String quote(String name) {
		return name.startsWith("\"") ? name : "\"" + name.replace("\"", "\"\"") + "\"";
	}

	public boolean isTableNameEscaped(String tableName) {
		return tableName.endsWith("\"");
	}

	public String removeEscapeString(String tableName) {
		return tableName.replace("\"", "");
	}
}
