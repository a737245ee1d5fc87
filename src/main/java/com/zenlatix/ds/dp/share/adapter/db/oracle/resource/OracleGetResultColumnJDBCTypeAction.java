package com.zenlatix.ds.dp.share.adapter.db.oracle.resource;

import com.zenlatix.ds.dp.share.adapter.db.resource.DBResourceImpl;
import com.zenlatix.ds.dp.share.adapter.db.resource.DefaultGetResultColumnJDBCTypeAction;

import java.sql.ResultSetMetaData;
import java.sql.Types;

/**
 * Oracle's NUMBER without decimals is read as a whole number that fits (INTEGER up to 9 digits,
 * BIGINT up to 18), and its DATE, which keeps the time of day, as TIMESTAMP.
 */
public class OracleGetResultColumnJDBCTypeAction extends DefaultGetResultColumnJDBCTypeAction {

	public int run(ResultSetMetaData meta, int index, DBResourceImpl resource) throws Exception {
		int jdbcType = super.run(meta, index, resource);
		if (jdbcType == Types.DATE) {
			return Types.TIMESTAMP;
		}
		if ((jdbcType == Types.NUMERIC || jdbcType == Types.DECIMAL) && meta.getScale(index) == 0) {
			int precision = meta.getPrecision(index);
			if (precision > 0 && precision <= 9) {
				return Types.INTEGER;
			}
			if (precision > 9 && precision <= 18) {
				return Types.BIGINT;
			}
		}
		return jdbcType;
	}
}
