package com.zenlatix.ds.dp.share.adapter.db.base;

import com.zenlatix.ds.common.xmlfw.table.TableDataTypeUtil;
import com.zenlatix.ds.dp.share.adapter.db.operation.ColumnObject;

import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Types;
import java.util.Date;

/**
 * Maps JDBC types and native type names to table-data types, and JDBC values to table-data values.
 */
public final class TypeConverter {

	private TypeConverter() {
	}

	/**
	 * The table-data type of a JDBC type; types without a closer match are strings.
	 */
	public static int toDSType(int jdbcType) {
		switch (jdbcType) {
		case Types.BIT:
		case Types.BOOLEAN:
			return TableDataTypeUtil.BOOLEAN;
		case Types.TINYINT:
		case Types.SMALLINT:
			return TableDataTypeUtil.SHORT;
		case Types.INTEGER:
			return TableDataTypeUtil.INT;
		case Types.BIGINT:
			return TableDataTypeUtil.LONG;
		case Types.REAL:
			return TableDataTypeUtil.FLOAT;
		case Types.FLOAT:
		case Types.DOUBLE:
			return TableDataTypeUtil.DOUBLE;
		case Types.DECIMAL:
		case Types.NUMERIC:
			return TableDataTypeUtil.DECIMAL;
		case Types.DATE:
		case Types.TIME:
		case Types.TIMESTAMP:
		case Types.TIME_WITH_TIMEZONE:
		case Types.TIMESTAMP_WITH_TIMEZONE:
			return TableDataTypeUtil.DATETIME;
		case Types.BINARY:
		case Types.VARBINARY:
		case Types.LONGVARBINARY:
		case Types.BLOB:
			return TableDataTypeUtil.BINARY;
		default:
			return TableDataTypeUtil.STRING;
		}
	}

	/**
	 * The JDBC type of a native type name (case ignored); VARCHAR when the database has no such type.
	 */
	public static int toJDBCType(ColumnObject[] nativeColumns, String nativeType) {
		return toJDBCType(nativeColumns, nativeType, true);
	}

	/**
	 * As {@link #toJDBCType(ColumnObject[], String)}; without ignoreCase the name must match exactly.
	 */
	public static int toJDBCType(ColumnObject[] nativeColumns, String nativeType, boolean ignoreCase) {
		for (ColumnObject column : nativeColumns) {
			if (ignoreCase ? column.getName().equalsIgnoreCase(nativeType) : column.getName().equals(nativeType)) {
				return column.getJDBCType();
			}
		}
		return Types.VARCHAR;
	}

	/**
	 * A JDBC value as an object of the table-data type.
	 */
	public static Object toDSValue(int dsType, Object value) throws Exception {
		if (value == null) {
			return null;
		}
		if (value instanceof Clob) {
			Clob clob = (Clob) value;
			value = clob.getSubString(1, (int) clob.length());
		} else if (value instanceof Blob) {
			Blob blob = (Blob) value;
			value = blob.getBytes(1, (int) blob.length());
		}
		switch (dsType) {
		case TableDataTypeUtil.SHORT:
			return value instanceof Number ? Short.valueOf(((Number) value).shortValue()) : value;
		case TableDataTypeUtil.INT:
			return value instanceof Number ? Integer.valueOf(((Number) value).intValue()) : value;
		case TableDataTypeUtil.LONG:
			return value instanceof Number ? Long.valueOf(((Number) value).longValue()) : value;
		case TableDataTypeUtil.FLOAT:
			return value instanceof Number ? Float.valueOf(((Number) value).floatValue()) : value;
		case TableDataTypeUtil.DOUBLE:
			return value instanceof Number ? Double.valueOf(((Number) value).doubleValue()) : value;
		case TableDataTypeUtil.DECIMAL:
			return value instanceof BigDecimal ? value : new BigDecimal(value.toString());
		case TableDataTypeUtil.DATETIME:
			return value instanceof Date ? new Date(((Date) value).getTime()) : value;
		case TableDataTypeUtil.STRING:
			return value instanceof String ? value : TableDataTypeUtil.toString(value);
		default:
			return value;
		}
	}
}
