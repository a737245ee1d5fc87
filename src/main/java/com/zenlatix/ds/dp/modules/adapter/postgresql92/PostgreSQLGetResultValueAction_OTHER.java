/*
 * Converts OTHER-category JDBC values for the PostgreSQL adapter. PostgreSQL point columns become
 * a "(x,y)" string, and every other column goes to the default action. Coordinates pass through
 * BigDecimal, so they print without exponent notation or trailing zeros.
 */
package com.zenlatix.ds.dp.modules.adapter.postgresql92;

import com.zenlatix.ds.dp.share.adapter.db.resource.DBResourceImpl;
import com.zenlatix.ds.dp.share.adapter.db.resource.DefaultGetResultValueAction;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;

import org.postgresql.geometric.PGpoint;

public class PostgreSQLGetResultValueAction_OTHER extends DefaultGetResultValueAction.OTHER
{

	/**
	 * Matched with compareTo, so a zero of any scale, such as 0.0, is swapped for this scale-0
	 * value.
	 */
	private static final BigDecimal ZERO = new BigDecimal("0");

	@Override
	public Object run(ResultSet result, ResultSetMetaData meta, int rowID, int index, int jdbcType,
			String nativeType, int precision, int scale, int nullable, DBResourceImpl resource) throws Exception
	{
		// point columns are rendered as "(x,y)" in plain decimal notation
		if ("point".equalsIgnoreCase(meta.getColumnTypeName(index)))
		{
			// A SQL NULL point comes back as null here and is returned as null.
			PGpoint point = (PGpoint) result.getObject(index);
			if (point != null)
			{
				// Double.toString gives the short decimal form. For example, 1.0E10 becomes the
				// BigDecimal 1.0E+10 rather than the full binary expansion that new
				// BigDecimal(double) would produce.
				BigDecimal xBD = new BigDecimal(Double.toString(point.x));
				BigDecimal yBD = new BigDecimal(Double.toString(point.y));

				// Example: x = 1.0E10 becomes 1E+10 after stripping and then "10000000000", while
				// x = 2.50 becomes "2.5", giving "(10000000000,2.5)".
				String x = toStripZeros(xBD).toPlainString();
				String y = toStripZeros(yBD).toPlainString();

				StringBuilder sb = new StringBuilder().append("(").append(x).append(",").append(y).append(")");
				return sb.toString();
			}
			else
			{
				return null;
			}
		}
		else
		{
			return super.run(result, meta, rowID, index, jdbcType, nativeType, precision, scale, nullable, resource);
		}
	}

	private BigDecimal toStripZeros(BigDecimal someBigDecimal)
	{
		// Zero is handled separately, so a zero of any scale always prints as plain "0".
		if (someBigDecimal.compareTo(ZERO) == 0)
		{
			return ZERO;
		}
		else
		{
			return someBigDecimal.stripTrailingZeros();
		}
	}
}
