package com.zenlatix.ds.dp.share.adapter.db.operation;

/**
 * A column or native type: its name, JDBC type and table-data type.
 */
public class ColumnObject {

	private String name;
	private int jdbcType;
	private int dsType;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getJDBCType() {
		return jdbcType;
	}

	public void setJDBCType(int jdbcType) {
		this.jdbcType = jdbcType;
	}

	public int getDsType() {
		return dsType;
	}

	public void setDsType(int dsType) {
		this.dsType = dsType;
	}
}
