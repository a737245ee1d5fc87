package com.zenlatix.ds.dp.share.adapter.db.resource;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Types;

/**
 * Reads a result column by its JDBC type; SQL NULL is null. The nested classes are the readers of
 * single types that vendor actions extend.
 */
public class DefaultGetResultValueAction implements Actions.GetResultValue {

	public Object run(ResultSet result, ResultSetMetaData meta, int rowID, int index, int jdbcType, String nativeType,
			int precision, int scale, int nullable, DBResourceImpl resource) throws Exception {
		Object value;
		switch (jdbcType) {
		case Types.BIT:
		case Types.BOOLEAN:
			value = result.getBoolean(index);
			break;
		case Types.TINYINT:
		case Types.SMALLINT:
			value = result.getShort(index);
			break;
		case Types.INTEGER:
			value = result.getInt(index);
			break;
		case Types.BIGINT:
			value = result.getLong(index);
			break;
		case Types.REAL:
			value = result.getFloat(index);
			break;
		case Types.FLOAT:
		case Types.DOUBLE:
			value = result.getDouble(index);
			break;
		case Types.DECIMAL:
		case Types.NUMERIC:
			value = result.getBigDecimal(index);
			break;
		case Types.DATE:
			value = result.getDate(index);
			break;
		case Types.TIME:
			value = result.getTime(index);
			break;
		case Types.TIMESTAMP:
			value = result.getTimestamp(index);
			break;
		case Types.BINARY:
		case Types.VARBINARY:
		case Types.LONGVARBINARY:
		case Types.BLOB:
			value = result.getBytes(index);
			break;
		default:
			value = result.getString(index);
			break;
		}
		return result.wasNull() ? null : value;
	}

	/** Reader of OTHER columns (vendor types), read as text. */
	public static class OTHER extends DefaultGetResultValueAction {
	}

	/** Reader of TIMESTAMP columns. */
	public static class TIMESTAMP extends DefaultGetResultValueAction {
	}
}
