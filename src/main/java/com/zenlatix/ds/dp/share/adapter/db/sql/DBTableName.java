package com.zenlatix.ds.dp.share.adapter.db.sql;

/**
 * A table name as the table browser shows it: an optional schema and the table itself.
 */
public class DBTableName {

	private final String schema;
	private final String tableName;

	public DBTableName(String schema, String tableName) {
		this.schema = schema;
		this.tableName = tableName;
	}

	public String getSchema() {
		return schema;
	}

	public String getTableName() {
		return tableName;
	}

	/**
	 * "schema.table", or the bare table name when there is no schema.
	 */
	public String toString() {
		return schema == null || schema.length() == 0 ? tableName : schema + "." + tableName;
	}
}
