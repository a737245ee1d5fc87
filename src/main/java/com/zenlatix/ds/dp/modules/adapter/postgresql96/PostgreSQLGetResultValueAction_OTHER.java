/*
 * Reads values of columns that the framework handles as other types, giving PostgreSQL point
 * columns a text form and passing every other column to the inherited handling. A point is read as
 * the driver's PGpoint object. Each coordinate becomes a BigDecimal through its shortest decimal
 * string and has its trailing zeros stripped, and the point is written as "(x,y)" in plain
 * notation.
 */
package com.zenlatix.ds.dp.modules.adapter.postgresql96;

import com.zenlatix.ds.dp.share.adapter.db.resource.DBResourceImpl;
import com.zenlatix.ds.dp.share.adapter.db.resource.DefaultGetResultValueAction;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;

import org.postgresql.geometric.PGpoint;

public class PostgreSQLGetResultValueAction_OTHER extends DefaultGetResultValueAction.OTHER {
    private static final BigDecimal ZERO = new BigDecimal("0");

    @Override
    public Object run(ResultSet extracted_rs, ResultSetMetaData rsMeta, int row,
                      int column, int dataType, String dataTypeName,
                      int dataTypeSize, int maxDataTypeSize, int nullable, DBResourceImpl drdb)
        throws Exception {
        String columnTypeName = rsMeta.getColumnTypeName(column);

        if (!"point".equalsIgnoreCase(columnTypeName)) {
            return super.run(extracted_rs, rsMeta, row, column, dataType, dataTypeName, dataTypeSize, maxDataTypeSize, nullable, drdb);
        }

        // An SQL NULL comes back as a null object and is returned as null.
        PGpoint point = (PGpoint) extracted_rs.getObject(column);

        if (point == null) {
            return null; 
        }

        // Double.toString gives the shortest decimal form, so 0.1 stays 0.1 rather than its exact
        // binary expansion; 2.0 strips to 2, and 1.0E10 prints as 10000000000 through
        // toPlainString.
        BigDecimal xDecimal = new BigDecimal(Double.toString(point.x));
        BigDecimal yDecimal = new BigDecimal(Double.toString(point.y));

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

    private BigDecimal toStripZeros(BigDecimal someBigDecimal) {
        // compareTo ignores scale, so 0.0 and -0.0 both map to the scale-zero ZERO and print as 0.
        if (someBigDecimal.compareTo(ZERO) == 0) {
            return ZERO;
        }

        return someBigDecimal.stripTrailingZeros();
    }
}
