/*
 * Exposes one JDBC connection to RMI clients and forwards each call to the wrapped driver
 * connection on the server. UnicastRemoteObject's constructor exports the object as it is built.
 * Each statement factory wraps a fresh driver statement in a new exported server-side object and
 * passes this connection along. close closes the driver connection and then unexports this object.
 */
package com.zenlatix.jdbcproxy.server;

import com.zenlatix.jdbcproxy.remote.RemoteCallableStatement;
import com.zenlatix.jdbcproxy.remote.RemoteConnection;
import com.zenlatix.jdbcproxy.remote.RemotePreparedStatement;
import com.zenlatix.jdbcproxy.remote.RemoteStatement;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLWarning;

/**
 * Server side of a remote Connection, made by ProxyServer.connect. Each statement it creates is
 * exported as a remote object of its own.
 */
public class ServerSideConnection extends UnicastRemoteObject implements RemoteConnection {
	private static final long serialVersionUID = -4405367021508214379L;

	/**
	 * The driver connection that every method below delegates to, so its transaction and
	 * auto-commit state is shared by all statements made from it.
	 */
	private final Connection connection;

	ServerSideConnection(Connection connection) throws RemoteException {
		this.connection = connection;
	}

	public RemoteStatement createStatement() throws SQLException, RemoteException {
		// Every call makes a new driver statement wrapped in its own remote object, and none is
		// reused.
		return new ServerSideStatement(this, connection.createStatement());
	}

	public RemotePreparedStatement prepareStatement(String sql) throws SQLException, RemoteException {
		return new ServerSidePreparedStatement(this, connection.prepareStatement(sql));
	}

	public RemotePreparedStatement prepareCachedStatement(String sql) throws SQLException, RemoteException {
		// Makes the same driver call as prepareStatement; only the wrapper class differs.
		return new CachedServerSidePreparedStatement(this, connection.prepareStatement(sql));
	}

	public RemoteCallableStatement prepareCall(String sql) throws SQLException, RemoteException {
		return new ServerSideCallableStatement(this, connection.prepareCall(sql));
	}

	public String nativeSQL(String sql) throws SQLException {
		return connection.nativeSQL(sql);
	}

	public void setAutoCommit(boolean autoCommit) throws SQLException {
		connection.setAutoCommit(autoCommit);
	}

	public boolean getAutoCommit() throws SQLException {
		return connection.getAutoCommit();
	}

	public void commit() throws SQLException {
		connection.commit();
	}

	public void rollback() throws SQLException {
		connection.rollback();
	}

	public void close() throws SQLException, RemoteException {
		// The driver connection is closed first, so if that throws, this object stays exported.
		// Passing true unexports it even while other remote calls on it are still running.
		connection.close();
		unexportObject(this, true);
	}

	public boolean isClosed() throws SQLException {
		return connection.isClosed();
	}

	public void setReadOnly(boolean readOnly) throws SQLException {
		connection.setReadOnly(readOnly);
	}

	public boolean isReadOnly() throws SQLException {
		return connection.isReadOnly();
	}

	public void setCatalog(String catalog) throws SQLException {
		connection.setCatalog(catalog);
	}

	public String getCatalog() throws SQLException {
		return connection.getCatalog();
	}

	public void setTransactionIsolation(int level) throws SQLException {
		// The level is passed through unchecked, so it must be one of the Connection.TRANSACTION_
		// constants that the driver supports.
		connection.setTransactionIsolation(level);
	}

	public int getTransactionIsolation() throws SQLException {
		return connection.getTransactionIsolation();
	}

	public SQLWarning getWarnings() throws SQLException {
		// SQLWarning is a Throwable and so is serializable, which lets the warning and its chain
		// travel back to the client by value, or null when there is none.
		return connection.getWarnings();
	}

	public void clearWarnings() throws SQLException {
		connection.clearWarnings();
	}

}
