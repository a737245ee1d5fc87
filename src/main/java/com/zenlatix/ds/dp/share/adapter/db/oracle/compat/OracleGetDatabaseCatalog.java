/*
 * Derives a catalog name from the connection URL that the holder's URL action returns, taking the
 * text after its last ':' or '@'. A null or empty URL gives null.
 */
package com.zenlatix.ds.dp.share.adapter.db.oracle.compat;

import com.zenlatix.ds.dp.share.adapter.db.compat.ActionHolder;
import com.zenlatix.ds.dp.share.adapter.db.compat.Actions;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;

import java.sql.Connection;

/**
 * カタログ取得アクションです。
 */
public class OracleGetDatabaseCatalog implements Actions.GetDatabaseCatalog {

    public String run(ActionHolder holder, ResourceConfiguration conf, Connection con) throws Exception {
        String databaseURL = holder.getGetToConnectionURLAction().run(holder, conf);
        
        if(databaseURL == null || databaseURL.equals("")) {
            return null;
        } else {
            // Example: "jdbc:oracle:thin:@host:1521:ORCL" gives "ORCL", and
            // "jdbc:oracle:thin:@svc" gives "svc".
            int index = Math.max(databaseURL.lastIndexOf(":"), databaseURL.lastIndexOf("@"));
            return databaseURL.substring(index+1);
        }
    }
}
