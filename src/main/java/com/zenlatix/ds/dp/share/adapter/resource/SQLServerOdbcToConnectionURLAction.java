/*
 * Adds the SQL Server database to an ODBC connection URL from the DB_NAME value; for example
 * "sales" appends ";DatabaseName=sales;SelectMethod=Cursor", and an empty value appends nothing.
 */
package com.zenlatix.ds.dp.share.adapter.resource;

import com.zenlatix.ds.dp.share.adapter.db.resource.DefaultOdbcToConnectionURLAction;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;

public class SQLServerOdbcToConnectionURLAction extends DefaultOdbcToConnectionURLAction {

	@Override
	protected void addDatabaseName(final ResourceConfiguration conf, final StringBuffer sb) {

		String database = conf.getValue(SQLServerOdbcConnectionResourceFactory.DB_NAME).toString();
		if (database == null || database.equals("")) {
			return;
		}

		sb.append(";DatabaseName="); //$NON-NLS-1$
		sb.append(database);
		sb.append(";SelectMethod=Cursor");
	}
}
