/*
 * Reads a column as a Long through up to three fallbacks. It tries getLong, and on failure tries
 * getBigDecimal. If that throws ArrayIndexOutOfBoundsException, it parses the raw bytes as decimal
 * text.
 */
package com.zenlatix.ds.kernel.modules.mgr.db.actions;

import com.zenlatix.ds.kernel.modules.mgr.db.DBWorker;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;

public class GetLongForOracleAction extends DBWorker.GetObjectAction {

	@Override
	public Object run(ResultSet result, int index) throws SQLException {
		long maxLong = Long.MAX_VALUE;
		try {
			return Long.valueOf(result.getLong(index));
		} catch (NumberFormatException e) {
			Res.action().fwarn("FAILED|ORACLE_GET_LONG" + e);
		} catch (SQLException e) {
			Res.action().fwarn("FAILED|ORACLE_GET_LONG" + e);
		}

		// Reached only after getLong threw; longValue drops any fractional part.
		try {
			BigDecimal bigDecimalLong = result.getBigDecimal(index);
			return Long.valueOf(bigDecimalLong.longValue());
		} catch (ArrayIndexOutOfBoundsException numbe) {
			Res.action().fwarn("FAILED|ORACLE_GET_BIG_DECIMAL" + numbe);
			byte[] byteLong = result.getBytes(index);
			try {
				String strLong = new String(byteLong);
				return Long.valueOf(strLong);
			} catch (NumberFormatException e) {
				// Unparseable text yields Long.MAX_VALUE rather than an exception.
				Res.action().fwarn("FAILED|PARSE_LONG|RETURN_MAX" + e);
				return Long.valueOf(maxLong);
			}

		}
	}

}
