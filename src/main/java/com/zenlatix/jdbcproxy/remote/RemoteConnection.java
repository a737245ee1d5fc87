package com.zenlatix.jdbcproxy.remote;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.sql.SQLException;
import java.sql.SQLWarning;

/**
 * Remote counterpart of Connection. Statements come back as remote objects living on the server.
 */
public interface RemoteConnection extends Remote {

	RemoteStatement createStatement() throws SQLException, RemoteException;

	RemotePreparedStatement prepareStatement(String sql) throws SQLException, RemoteException;

	/**
	 * Like prepareStatement, but the statement takes the parameters recorded on the client in one
	 * call with executeCachedUpdate or executeCachedBatch.
	 */
	RemotePreparedStatement prepareCachedStatement(String sql) throws SQLException, RemoteException;

	RemoteCallableStatement prepareCall(String sql) throws SQLException, RemoteException;

	String nativeSQL(String sql) throws SQLException, RemoteException;

	void setAutoCommit(boolean autoCommit) throws SQLException, RemoteException;

	boolean getAutoCommit() throws SQLException, RemoteException;

	void commit() throws SQLException, RemoteException;

	void rollback() throws SQLException, RemoteException;

	void close() throws SQLException, RemoteException;

	boolean isClosed() throws SQLException, RemoteException;

	void setReadOnly(boolean readOnly) throws SQLException, RemoteException;

	boolean isReadOnly() throws SQLException, RemoteException;

	void setCatalog(String catalog) throws SQLException, RemoteException;

	String getCatalog() throws SQLException, RemoteException;

	void setTransactionIsolation(int level) throws SQLException, RemoteException;

	int getTransactionIsolation() throws SQLException, RemoteException;

	SQLWarning getWarnings() throws SQLException, RemoteException;

	void clearWarnings() throws SQLException, RemoteException;

}
