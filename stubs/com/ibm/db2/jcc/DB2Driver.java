/*
 * Stand-in for the IBM Data Server Driver for JDBC (com.ibm.db2.jcc.DB2Driver, db2jcc4.jar; no
 * public registry serves it): a URL "jdbc:db2://host:port/database" is handed on to an embedded
 * H2 database of that name in DB2 compatibility mode, kept while the JVM runs.
 */
package com.ibm.db2.jcc;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

public class DB2Driver implements Driver {

	private static final String PREFIX = "jdbc:db2://";

	static {
		try {
			DriverManager.registerDriver(new DB2Driver());
		} catch (SQLException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url)) {
			return null;
		}
		String rest = url.substring(PREFIX.length());
		int slash = rest.indexOf('/');
		if (slash < 0 || slash == rest.length() - 1) {
			throw new SQLException("No database in " + url, "08001");
		}
		String database = rest.substring(slash + 1).split("[:;]")[0];
		return DriverManager.getConnection("jdbc:h2:mem:" + database + ";MODE=DB2;DB_CLOSE_DELAY=-1", info);
	}

	public boolean acceptsURL(String url) {
		return url != null && url.startsWith(PREFIX);
	}

	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		return new DriverPropertyInfo[0];
	}

	public int getMajorVersion() {
		return 4;
	}

	public int getMinorVersion() {
		return 0;
	}

	public boolean jdbcCompliant() {
		return false;
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}
}
