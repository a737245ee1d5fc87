package com.zenlatix.ds.dp.share.adapter.db.sql;

/**
 * A parameter of a stored procedure as the driver reports it: name, kind (the
 * DatabaseMetaData.procedureColumn* code), JDBC type and native type name.
 */
public class DBProcedureParameter {

	private final String name;
	private final int columnType;
	private final int jdbcType;
	private final String typeName;

	public DBProcedureParameter(String name, int columnType, int jdbcType, String typeName) {
		this.name = name;
		this.columnType = columnType;
		this.jdbcType = jdbcType;
		this.typeName = typeName;
	}

	public String getName() {
		return name;
	}

	public int getColumnType() {
		return columnType;
	}

	public int getJDBCType() {
		return jdbcType;
	}

	public String getTypeName() {
		return typeName;
	}
}
