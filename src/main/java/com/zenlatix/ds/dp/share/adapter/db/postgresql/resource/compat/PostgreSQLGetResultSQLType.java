/*
 * Names a result column's SQL type for the compat framework by taking DefaultGetResultSQLType's
 * answer and turning INTEGER into BLOB when the native type is oid.
 */
package com.zenlatix.ds.dp.share.adapter.db.postgresql.resource.compat;

import com.zenlatix.ds.dp.share.adapter.db.compat.ActionHolder;
import com.zenlatix.ds.dp.share.adapter.db.compat.Actions;
import com.zenlatix.ds.dp.share.adapter.db.compat.DefaultGetResultSQLType;

import java.sql.Connection;
import java.sql.ResultSetMetaData;

public class PostgreSQLGetResultSQLType implements Actions.GetResultSQLType {

    private Actions.GetResultSQLType defaultAction;

    public PostgreSQLGetResultSQLType() {
        this.defaultAction = new DefaultGetResultSQLType();
    }

    @Override
    public String run(int jdbcType, ResultSetMetaData meta, int index, ActionHolder holder, Connection con)
            throws Exception {
        String type = defaultAction.run(jdbcType, meta, index, holder, con);
        if (type.equals("INTEGER")) {
            // The native type comes from the holder's own action, so the result depends on which
            // action the holder is configured with; the match on oid is case-sensitive.
            String nativeType = holder.getGetResultNativeTypeAction().run(meta, index, holder, con);
            if (nativeType.equals("oid")) {
                return "BLOB";
            }
        }
        return type;
    }

}
