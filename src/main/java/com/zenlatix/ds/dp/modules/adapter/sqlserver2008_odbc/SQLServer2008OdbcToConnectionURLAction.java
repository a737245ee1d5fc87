/*
 * Adds the database name to an ODBC connection URL while it is being built, together with an
 * adaptive response-buffering option.
 */
package com.zenlatix.ds.dp.modules.adapter.sqlserver2008_odbc;

import com.zenlatix.ds.dp.share.adapter.resource.SQLServerOdbcToConnectionURLAction;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;

/**
 * Derived action to support SQL Server 2008 ODBC URL.
 */
public class SQLServer2008OdbcToConnectionURLAction extends SQLServerOdbcToConnectionURLAction {
	@SuppressWarnings("boxing")
	protected void addDatabaseName(ResourceConfiguration conf, StringBuffer url) {
		Object dbvalue = conf.getValue("DB_NAME");
		String dbname = (dbvalue == null) ? null : dbvalue.toString();

		// When DB_NAME is absent, null or empty, nothing is appended, so the buffering option is
		// left out as well. For example, "sales" appends
		// ";DatabaseName=sales;responseBuffering=adaptive".
		if( null == dbname || dbname.equals("") ) {
			return;
		}
		url.append(";DatabaseName=");
		url.append(dbname);
		url.append(";responseBuffering=adaptive");
		return;
	}
}
