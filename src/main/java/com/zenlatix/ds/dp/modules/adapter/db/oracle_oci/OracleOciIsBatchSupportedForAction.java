/*
 * Decides for each JDBC type whether batched execution is allowed: BLOB and LONGVARCHAR return
 * false, every other type returns true, and the resource argument is ignored.
 */
package com.zenlatix.ds.dp.modules.adapter.db.oracle_oci;

import com.zenlatix.ds.dp.share.adapter.db.resource.DBResourceImpl;
import com.zenlatix.ds.dp.share.adapter.db.resource.DefaultIsBatchSupportedForAction;

import java.sql.Types;

public class OracleOciIsBatchSupportedForAction extends DefaultIsBatchSupportedForAction {
    public boolean run(int jdbcType, DBResourceImpl resource) throws Exception {
        switch (jdbcType) {
        case Types.BLOB:
        case Types.LONGVARCHAR:
            return false;
        default:
            return true;
        }
    }
}
