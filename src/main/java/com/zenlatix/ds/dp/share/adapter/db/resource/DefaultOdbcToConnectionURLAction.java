package com.zenlatix.ds.dp.share.adapter.db.resource;

import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceContext;

/**
 * The URL of an ODBC data source, "jdbc:odbc:&lt;DSN&gt;", followed by the database name when
 * one is set.
 */
public class DefaultOdbcToConnectionURLAction implements Actions.ToConnectionURL {

	public String run(ResourceConfiguration conf, ResourceContext context, JDBCConnectionResourceFactory factory)
			throws Exception {
		StringBuffer sb = new StringBuffer("jdbc:odbc:"); //$NON-NLS-1$
		sb.append(conf.getValue(JDBCODBCConnectionResourceFactory.KEY_DSN).toString().trim());
		addDatabaseName(conf, sb);
		return sb.toString();
	}

	protected void addDatabaseName(ResourceConfiguration conf, StringBuffer sb) {
		String database = conf.getValue("DB_NAME").toString(); //$NON-NLS-1$
		if (database != null && database.length() > 0) {
			sb.append(";DatabaseName=").append(database); //$NON-NLS-1$
		}
	}
}
