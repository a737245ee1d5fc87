/*
 * Builds the JDBC URL for a PostgreSQL connection from the HOST, PORT, DB_SERVICE and
 * SSL_CONNECTION configuration values. Any empty host, port or database value is left out, and an
 * sslmode parameter is always appended.
 */
package com.zenlatix.ds.dp.modules.adapter.postgresql12;

import com.zenlatix.ds.dp.share.adapter.db.resource.JDBCConnectionResourceFactory;
import com.zenlatix.ds.dp.share.adapter.db.resource.JDBCConnectionURLAction;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceContext;

import org.postgresql.jdbc.SslMode;
import org.postgresql.ssl.DefaultJavaSSLFactory;

public class PostgreSQL12ToConnectionURLAction extends JDBCConnectionURLAction {
	
	private static final String SSL_FACTORY_NAME = DefaultJavaSSLFactory.class.getName();

	protected String createUrl(ResourceConfiguration conf, ResourceContext context, JDBCConnectionResourceFactory factory) {
		StringBuilder sb = new StringBuilder("jdbc:postgresql://"); //$NON-NLS-1$
		String host = conf.getValue("HOST").toString(); //$NON-NLS-1$
		if (!host.equals("")) { //$NON-NLS-1$
			sb.append(host);
		}

		String port = conf.getValue("PORT").toString(); //$NON-NLS-1$
		if (!port.equals("")) //$NON-NLS-1$
			sb.append(":").append(port); //$NON-NLS-1$

		String dbName = conf.getValue("DB_SERVICE").toString(); //$NON-NLS-1$
		if (!dbName.equals("")) //$NON-NLS-1$
			sb.append("/").append(dbName); //$NON-NLS-1$
		
		// Because sslmode is always written, the URL always ends with a query string, even when
		// host, port and database are all empty.
		sb.append("?sslmode="); //$NON-NLS-1$
		
		boolean isSsl = conf.getValue("SSL_CONNECTION").toBoolean(false); //$NON-NLS-1$
		if (isSsl) {
			sb.append(SslMode.VERIFY_CA.value).append("&sslfactory=").append(SSL_FACTORY_NAME); //$NON-NLS-1$
		} else {
			sb.append(SslMode.DISABLE.value);
		}

		return sb.toString();
	}

}
