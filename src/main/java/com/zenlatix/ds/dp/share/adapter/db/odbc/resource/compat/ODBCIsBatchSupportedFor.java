/*
 * Reports batch support per SQL type: false only for TINYINT and true for every other code,
 * without consulting the native type name.
 */
package com.zenlatix.ds.dp.share.adapter.db.odbc.resource.compat;

import com.zenlatix.ds.dp.share.adapter.db.compat.Actions;

import java.sql.Types;

public class ODBCIsBatchSupportedFor implements Actions.IsBatchSupportedFor{
    public boolean run(int sqlType, String nativeType) throws Exception{
        switch(sqlType){
        case Types.TINYINT:
            return false;
        }
        return true;
    }
}
