/*
 * Reads OTHER-typed result columns. PostgreSQL point values become an "(x,y)" string with no
 * trailing zeros, and every other column type goes to the default OTHER reader. A SQL NULL point
 * yields null.
 */
package com.zenlatix.ds.dp.modules.adapter.postgresql12;

import com.zenlatix.ds.dp.share.adapter.db.resource.DBResourceImpl;
import com.zenlatix.ds.dp.share.adapter.db.resource.DefaultGetResultValueAction;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;

import org.postgresql.geometric.PGpoint;

public class PostgreSQLGetResultValueAction_OTHER extends
		DefaultGetResultValueAction.OTHER {

	public PostgreSQLGetResultValueAction_OTHER() {
	}

	@Override
	public Object run(ResultSet result, ResultSetMetaData meta, int rowID,
			int index, int jdbcType, String nativeType, int precision,
			int scale, int nullable, DBResourceImpl resource) throws Exception {
		Object obj = null;
		// The match uses the column's type name from the metadata, compared case-insensitively,
		// rather than jdbcType.
		if ("point".equalsIgnoreCase(meta.getColumnTypeName(index))) {
			PGpoint point = (PGpoint) result.getObject(index);

			if (point != null) {
				// Going through Double.toString keeps the short decimal form, so 1.5 stays 1.5
				// rather than the binary expansion new BigDecimal(double) would produce.
				BigDecimal xDecimal = new BigDecimal(Double.toString(point.x));
				BigDecimal yDecimal = new BigDecimal(Double.toString(point.y));

				// toPlainString avoids exponent notation: x = 100.0 strips to 1E+2 but prints as
				// 100, so the point (100.0, 2.50) becomes "(100,2.5)".
				String x = toStripZeros(xDecimal).toPlainString();
				String y = toStripZeros(yDecimal).toPlainString();
				StringBuilder sb = new StringBuilder();
				sb.append("(");
				sb.append(x);
				sb.append(",");
				sb.append(y);
				sb.append(")");

				return sb.toString();	
			}			
		} else {
			obj = super.run(result, meta, rowID, index, jdbcType, nativeType,
					precision, scale, nullable, resource);
		}
		return obj;
	}
	
	private BigDecimal toStripZeros(BigDecimal someBigDecimal) {
		// Zero is returned as plain BigDecimal.ZERO, so both 0.0 and -0.0 print as 0.
		if (someBigDecimal.compareTo(BigDecimal.ZERO) == 0) {
			return BigDecimal.ZERO;
		}
		return someBigDecimal.stripTrailingZeros();
	}

}
