/*
 * Loads a JDBC driver class through its own class loader, which can add jar files named on a path,
 * and opens connections by calling that driver instance directly. Callers set the jar path, URL,
 * user and password, call setup, then call newConnection as often as needed. Setup copies the URL
 * and credentials into connectURL and connectInfo, so later setter calls take effect only after
 * setup runs again.
 */
package com.zenlatix.ds.kernel.modules.mgr.db;

import com.zenlatix.ds.common.fw.NotInitializedException;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.SQLException;
import java.util.Properties;
import java.util.StringTokenizer;

class JDBCDriverManager {
	private String jarClassPath;
	private String url;
	private String user;
	private String password;
	private Driver driverInstance;
	private String connectURL;
	private Properties connectInfo;

	String getJarClassPath() {
		return this.jarClassPath;
	}

	void setJarClassPath(String jarClassPath) {
		this.jarClassPath = jarClassPath;
	}

	String getURL() {
		return this.url;
	}

	void setURL(String url) {
		this.url = url;
	}

	String getUser() {
		return this.user;
	}

	void setUser(String user) {
		this.user = user;
	}

	String getPassword() {
		return this.password;
	}

	void setPassword(String password) {
		this.password = password;
	}

	void setup(final String driverClassName, final ClassLoader classLoader) throws SQLException {
		try {
			DriverClassLoader driverClassLoader = new DriverClassLoader(classLoader);

			if ((this.jarClassPath != null) && !this.jarClassPath.equals("")) {
				// Splits on the platform path separator, so "a.jar:b.jar" on Unix yields two
				// trimmed entries.
				StringTokenizer st = new StringTokenizer(this.jarClassPath, File.pathSeparator);
				while (st.hasMoreTokens()) {
					String pt = st.nextToken().trim();
					File jFile = new File(pt);
					// A missing file is only logged, and its URL is still added below.
					if (!jFile.exists()) {
						Res.log().warn("notFound|jdbcJar|file=" + jFile);
					}
					try {
						driverClassLoader.addURL(jFile.toURL());
					} catch (MalformedURLException e) {
						Res.log().warn("failed|createJdbcJarURL|file=" + jFile, e);
					}
				}
			}

			// Passing true runs the driver's static initializer before it is instantiated.
			this.driverInstance = ((Driver) Class.forName(driverClassName, true, driverClassLoader).newInstance());

			this.connectURL = this.url;
			this.connectInfo = new Properties();
			// Null credentials are left out, since Properties rejects null values.
			if (this.user != null) {
				this.connectInfo.put("user", this.user);
			}
			if (this.password != null) {
				this.connectInfo.put("password", this.password);
			}
		} catch (Exception e) {
			// Any failure, such as a missing class or a failed cast to Driver, reaches the caller
			// as an SQLException caused by the original.
			SQLException se = new SQLException();
			se.initCause(e);
			throw se;
		}
	}

	Connection newConnection() throws SQLException {
		if (this.driverInstance == null) {
			throw new NotInitializedException("JDBCDriverManager");
		}
		if (this.connectURL == null) {
			throw new IllegalStateException("URL cannot be null.");
		}
		// A JDBC driver returns null for a URL it does not accept.
		Connection connection = this.driverInstance.connect(this.connectURL, this.connectInfo);
		if (connection == null)
			throw new SQLException("Connection could not be retrieved.");
		return connection;
	}

	class DriverClassLoader extends URLClassLoader {
		DriverClassLoader(ClassLoader parent) {
			super(new URL[0], parent);
		}

		@Override
		protected void addURL(URL url) {
			if (url == null) {
				throw new IllegalArgumentException("URL cannot be null to addURL.");
			}
			super.addURL(url);
		}
	}
}
