/*
 * Turns one PostgreSQL result-set column into a string. oid-typed INTEGER columns and every TIME
 * or TIMESTAMP column are read directly with getString. Every other column goes to a
 * DefaultGetResultValue created once in the constructor.
 */
package com.zenlatix.ds.dp.share.adapter.db.postgresql.resource.compat;

import com.zenlatix.ds.dp.share.adapter.db.compat.ActionHolder;
import com.zenlatix.ds.dp.share.adapter.db.compat.Actions;
import com.zenlatix.ds.dp.share.adapter.db.compat.DefaultGetResultValue;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Types;

public class PostgreSQLGetResultValue implements Actions.GetResultValue {

    /**
     * Fallback for every column this class does not handle itself.
     */
    private Actions.GetResultValue defaultAction;

    public PostgreSQLGetResultValue() {
        this.defaultAction = new DefaultGetResultValue();
    }

    @Override
    public String run(ResultSet result, ResultSetMetaData meta, long rowID, int index, int columnType,
            String nativeSQLType, int scale, long precision, int nullable, ActionHolder holder,
            ResourceConfiguration conf, Connection con) throws Exception {
        // postgresql
        switch (columnType) {
        case Types.INTEGER:
            // OID type - oid in postgresql 8.0
            if (nativeSQLType.equalsIgnoreCase("oid")) {
                return result.getString(index);
            }
            // A non-oid INTEGER breaks out of the switch and reaches the default action below.
            break;
        // TIME has no return of its own, so it falls through to the TIMESTAMP case, and both
        // return the driver's text form.
        case Types.TIME:
            // Custom Type - time
        case Types.TIMESTAMP:
            // Custom Type - timestamp
            return result.getString(index);
        }
        // Reached for non-oid INTEGER columns and for all column types not listed in the switch,
        // with every argument passed on unchanged.
        return defaultAction.run(result, meta, rowID, index, columnType, nativeSQLType, scale, precision, nullable,
                holder, conf, con);
    }
}
