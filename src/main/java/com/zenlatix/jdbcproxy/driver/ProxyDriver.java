/*
 * Turns a proxy URL into a connection opened on a remote server. Loading the class registers one
 * instance with DriverManager. connect strips the prefix and splits the remainder into an RMI
 * registry address and a target JDBC URL. It then looks up the server object at that address and
 * asks it to open the target URL. The remote connection is wrapped, together with the cached flag,
 * in a LocalConnection, and lookup or transport failures become SQLExceptions.
 */
package com.zenlatix.jdbcproxy.driver;

import com.zenlatix.jdbcproxy.remote.RemoteJDBCServer;
import com.zenlatix.jdbcproxy.remote.SQLRemoteException;

import java.net.MalformedURLException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * JDBC driver for the proxy server: jdbc:zenlatix:rmi://host:port/&lt;url&gt; opens &lt;url&gt; on the
 * ProxyServer bound at host:port. The property cachedPreparedStatement=true makes prepared
 * statements send their parameters in one call per update or batch; it is not passed on.
 */
public class ProxyDriver implements Driver {

    public static final String URL_PREFIX = "jdbc:zenlatix:rmi:";

    public static final String CACHED = "cachedPreparedStatement";

    static {
        try {
            DriverManager.registerDriver(new ProxyDriver());
        } catch (SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    @Override
    public boolean acceptsURL(String url) {
        return url != null && url.startsWith(URL_PREFIX);
    }

    @Override
    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url)) {
            // Null lets DriverManager try the next registered driver, as the Driver contract asks
            // for a URL the driver does not handle.
            return null;
        }
        // "//host:port/<url>": the server part ends at the first slash after the host.
        String rest = url.substring(URL_PREFIX.length());
        // Searching from index 2 skips the leading "//": for "//db1:1099/jdbc:h2:mem:x" slash is
        // 10, the registry part is "//db1:1099" and the target is "jdbc:h2:mem:x".
        int slash = rest.indexOf('/', 2);
        if (!rest.startsWith("//") || slash < 0) {
            throw new SQLException("Invalid URL: " + url);
        }
        // A copy, so removing the flag leaves the caller's Properties unchanged.
        Properties props = new Properties();
        if (info != null) {
            props.putAll(info);
        }
        // An absent key gives null, and parseBoolean(null) is false.
        boolean cached = Boolean.parseBoolean((String) props.remove(CACHED));
        try {
            RemoteJDBCServer server = (RemoteJDBCServer) Naming.lookup(
                    rest.substring(0, slash) + "/zenlatix/jdbc/RemoteJDBCServer");
            return new LocalConnection(server.connect(rest.substring(slash + 1), props), cached);
        } catch (RemoteException e) {
            throw new SQLRemoteException(e);
        } catch (NotBoundException | MalformedURLException e) {
            // 08001 is the SQL state for a connection that could not be established.
            throw new SQLException("No proxy server at " + url, "08001", e);
        }
    }

    @Override
    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        return new DriverPropertyInfo[0];
    }

    @Override
    public int getMajorVersion() {
        return 1;
    }

    @Override
    public int getMinorVersion() {
        return 2;
    }

    @Override
    public boolean jdbcCompliant() {
        return false;
    }

    @Override
    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException("getParentLogger");
    }
}
