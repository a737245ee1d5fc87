/*
 * Builds the PostgreSQL JDBC URL from the HOST, PORT, DB_SERVICE and SSL_CONNECTION configuration
 * values, appending each part only when it is not empty.
 */
package com.zenlatix.ds.dp.share.adapter.db.postgresql.resource;

import com.zenlatix.ds.dp.share.adapter.db.resource.Actions;
import com.zenlatix.ds.dp.share.adapter.db.resource.JDBCConnectionResourceFactory;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceContext;

public class PostgreSQLToConnectionURLAction implements Actions.ToConnectionURL {
	public String run(ResourceConfiguration conf, ResourceContext context, JDBCConnectionResourceFactory factory) {
		StringBuffer sb = new StringBuffer("jdbc:postgresql://"); //$NON-NLS-1$
		String host = conf.getValue("HOST").toString(); //$NON-NLS-1$
		if (!host.equals("")) { //$NON-NLS-1$
			sb.append(host);
		}
		String port = conf.getValue("PORT").toString(); //$NON-NLS-1$
		if (!port.equals("")) { //$NON-NLS-1$
			sb.append(":").append(port); //$NON-NLS-1$
		}
		String dbName = conf.getValue(PostgreSQLConnectionResourceFactory.DB_SERVICE).toString();
		if (!dbName.equals("")) { //$NON-NLS-1$
			sb.append("/").append(dbName); //$NON-NLS-1$
		}
		boolean isSsl = conf.getValue(PostgreSQLConnectionResourceFactory.KEY_SSL_CONNECTION).toBoolean(false);
		if (isSsl) {
			sb.append("?ssl=true"); //$NON-NLS-1$
		}
		return sb.toString();
	}
}
