/*
 * Binds one value to a prepared statement parameter and returns it as a DBExecutedValue. A string
 * is first converted through TableDataTypeUtil to the product type matching the JDBC type. Then
 * null, dates, byte arrays and all other values each take their own setter. The nested TIMESTAMP,
 * CLOB, LONGVARCHAR and LONGVARBINARY classes all call the same static set, so every path here
 * binds the same way.
 */
package com.zenlatix.ds.dp.share.adapter.db.resource;

import com.zenlatix.ds.common.xmlfw.table.TableDataTypeUtil;
import com.zenlatix.ds.dp.share.adapter.db.base.TypeConverter;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBExecutedValue;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Date;

/**
 * Sets a statement parameter of a JDBC type; a text value is first read as the matching
 * table-data type, so "12" goes into an INTEGER parameter as 12. The nested classes are the
 * setters of single types that vendor actions extend.
 */
public class DefaultSetPreparedStatementParamAction implements Actions.SetPreparedStatementParam {

	public DBExecutedValue run(PreparedStatement ps, int rowID, int index, int jdbcType, Object value, DBResourceImpl resource)
			throws Exception {
		return set(ps, rowID, index, jdbcType, value);
	}

	static DBExecutedValue set(PreparedStatement ps, int rowID, int index, int jdbcType, Object value) throws Exception {
		// An OTHER parameter keeps its string unconverted, leaving a vendor type's text to the
		// driver.
		if (value instanceof String && jdbcType != Types.OTHER) {
			value = TableDataTypeUtil.toValidTypeObject(TypeConverter.toDSType(jdbcType), (String) value);
		}
		try {
			// This check runs after conversion, so a conversion that yields null is bound as SQL
			// NULL with the parameter's JDBC type.
			if (value == null) {
				ps.setNull(index, jdbcType);
			} else if (value instanceof Date) {
				// Any java.util.Date, including its java.sql subclasses, goes through
				// milliseconds. DATE parameters get a java.sql.Date and every other type a
				// Timestamp, so a date bound to a TIME parameter is sent as a timestamp.
				Timestamp time = new Timestamp(((Date) value).getTime());
				if (jdbcType == Types.DATE) {
					ps.setDate(index, new java.sql.Date(time.getTime()));
				} else {
					ps.setTimestamp(index, time);
				}
			} else if (value instanceof byte[]) {
				ps.setBytes(index, (byte[]) value);
			} else {
				ps.setObject(index, value, jdbcType);
			}
		} catch (SQLException e) {
			// Adds row, index and value to the message while keeping the driver's SQLState, vendor
			// code and cause.
			throw new SQLException(Messages.getString("DefaultSetPreparedStatementParamAction.failed", rowID, index, value),
					e.getSQLState(), e.getErrorCode(), e);
		}
		// The record holds the value after string conversion, not the one passed in.
		return new DBExecutedValue(rowID, index, jdbcType, value);
	}

	/** Sets TIMESTAMP parameters. */
	public static class TIMESTAMP implements Actions.SetPreparedStatementParam {

		public DBExecutedValue run(PreparedStatement ps, int rowID, int index, int jdbcType, Object value, DBResourceImpl resource)
				throws Exception {
			return set(ps, rowID, index, jdbcType, value);
		}
	}

	/** Sets CLOB parameters. */
	public static class CLOB implements Actions.SetPreparedStatementParam {

		public DBExecutedValue run(PreparedStatement ps, int rowID, int index, int jdbcType, Object value, DBResourceImpl resource)
				throws Exception {
			return set(ps, rowID, index, jdbcType, value);
		}
	}

	/** Sets LONGVARCHAR parameters. */
	public static class LONGVARCHAR implements Actions.SetPreparedStatementParam {

		public DBExecutedValue run(PreparedStatement ps, int rowID, int index, int jdbcType, Object value, DBResourceImpl resource)
				throws Exception {
			return set(ps, rowID, index, jdbcType, value);
		}
	}

	/** Sets LONGVARBINARY parameters. */
	public static class LONGVARBINARY implements Actions.SetPreparedStatementParam {

		public DBExecutedValue run(PreparedStatement ps, int rowID, int index, int jdbcType, Object value, DBResourceImpl resource)
				throws Exception {
			return set(ps, rowID, index, jdbcType, value);
		}
	}
}
