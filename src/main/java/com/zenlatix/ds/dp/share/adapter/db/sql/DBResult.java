package com.zenlatix.ds.dp.share.adapter.db.sql;

import com.zenlatix.ds.dp.share.adapter.db.base.TypeConverter;
import com.zenlatix.ds.dp.share.adapter.db.resource.DBResourceImpl;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;

/**
 * A result set whose values are read by the resource's get-value action of each column's JDBC
 * type, and whose column types are given as table-data types.
 */
public class DBResult {

	private final DBResourceImpl resource;
	private final ResultSet rs;
	private final ResultSetMetaData meta;
	private final int[] jdbcTypes;
	private int rowID;

	public DBResult(DBResourceImpl resource, ResultSet rs) throws Exception {
		this.resource = resource;
		this.rs = rs;
		this.meta = rs.getMetaData();
		this.jdbcTypes = new int[meta.getColumnCount()];
		for (int i = 0; i < jdbcTypes.length; i++) {
			jdbcTypes[i] = resource.getGetResultColumnJDBCTypeAction().run(meta, i + 1, resource);
		}
	}

	public boolean next() throws Exception {
		boolean next = rs.next();
		if (next) {
			rowID++;
		}
		return next;
	}

	public int getColumnCount() {
		return jdbcTypes.length;
	}

	public String getColumnName(int index) throws Exception {
		return meta.getColumnLabel(index);
	}

	public int getJDBCType(int index) {
		return jdbcTypes[index - 1];
	}

	public int getDSType(int index) {
		return TypeConverter.toDSType(jdbcTypes[index - 1]);
	}

	/**
	 * The value of column index (from 1) of the current row, as an object of the column's
	 * table-data type.
	 */
	public Object getValue(int index) throws Exception {
		int jdbcType = jdbcTypes[index - 1];
		Object value = resource.getGetResultValueActionFor(jdbcType).run(rs, meta, rowID, index, jdbcType,
				meta.getColumnTypeName(index), meta.getPrecision(index), meta.getScale(index), meta.isNullable(index),
				resource);
		return TypeConverter.toDSValue(getDSType(index), value);
	}

	public String getString(int index) throws Exception {
		return rs.getString(index);
	}

	public ResultSet getRawResultSet() {
		return rs;
	}

	public void close() throws Exception {
		rs.close();
	}
}
