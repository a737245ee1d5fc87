/*
 * Builds a PostgreSQL JDBC URL from the HOST, PORT and DB_SERVICE configuration values, appending
 * each part only when its value is non-empty.
 */
package com.zenlatix.ds.dp.share.adapter.db.postgresql.resource.compat;

import com.zenlatix.ds.dp.share.adapter.db.compat.ActionHolder;
import com.zenlatix.ds.dp.share.adapter.db.compat.Actions;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;

public class CompatPostgreSQLToConnectionURLAction implements Actions.GetToConnectionURL {
    public String run(ActionHolder holder, ResourceConfiguration conf) throws Exception {
        StringBuffer sb = new StringBuffer("jdbc:postgresql://");
        String host = conf.getValue("HOST").toString();
        if (!host.equals("")) {
            sb.append(host);
        }
        String port = conf.getValue("PORT").toString();
        if (!port.equals("")) {
            sb.append(":").append(port);
        }
        String dbName = conf.getValue("DB_SERVICE").toString();
        if (!dbName.equals("")) {
            // No trailing slash follows the database name, as in
            // PostgreSQLToConnectionURLAction.
            sb.append("/").append(dbName);
        }
        return sb.toString();
    }
}
