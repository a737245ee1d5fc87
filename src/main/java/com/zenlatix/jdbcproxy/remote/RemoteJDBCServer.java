package com.zenlatix.jdbcproxy.remote;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.Properties;

/**
 * Entry point bound in the RMI registry as zenlatix/jdbc/RemoteJDBCServer. It opens a database
 * connection on the server host for a remote client.
 */
public interface RemoteJDBCServer extends Remote {

	/**
	 * Opens a connection with DriverManager on the server host.
	 *
	 * @param url the JDBC URL as the server host sees it
	 * @param info user, password and other driver properties
	 */
	RemoteConnection connect(String url, Properties info) throws RemoteException, SQLException;

}
