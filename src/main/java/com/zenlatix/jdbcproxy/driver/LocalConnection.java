/*
 * Presents a java.sql.Connection whose work is done by a RemoteConnection reached over RMI. Each
 * forwarded method wraps one remote call in LocalProxy.call or LocalProxy.run, which turn a
 * RemoteException into SQLRemoteException, while a SQLException from the server passes through
 * unchanged. Statements made here receive this object as their owner, so their getConnection
 * returns it. The cached flag is fixed at construction and is read only by prepareStatement, where
 * it picks the remote method and the local class. Many of the remaining methods throw
 * SQLFeatureNotSupportedException or answer locally without contacting the server.
 */
package com.zenlatix.jdbcproxy.driver;

import com.zenlatix.jdbcproxy.remote.RemoteCallableStatement;
import com.zenlatix.jdbcproxy.remote.RemoteConnection;

import java.rmi.RemoteException;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

/**
 * Client side of a connection opened through the proxy server. With the cached option set,
 * prepared statements record their parameters here and send them with the update or batch.
 */
public class LocalConnection implements Connection {

    /**
     * The server-side connection that every forwarded call goes to. No state such as auto-commit
     * or read-only is kept on this side, so each getter makes a round trip.
     */
    private final RemoteConnection remoteConnection;
    /**
     * Set once in the constructor; when true, prepareStatement asks the server for
     * prepareCachedStatement and wraps the result in CachedLocalPreparedStatement.
     */
    private final boolean cached;

    /**
     * Package-private, so connections are built inside the driver package; the remote reference is
     * stored as given, with no null check.
     */
    LocalConnection(RemoteConnection remoteConnection, boolean cached) {
        this.remoteConnection = remoteConnection;
        this.cached = cached;
    }

    @Override
    public Statement createStatement() throws SQLException {
        // The remote statement is fetched first, so if that call fails no LocalStatement is
        // created. The new statement keeps this connection as its owner.
        return new LocalStatement(this, LocalProxy.call(() -> remoteConnection.createStatement()));
    }

    @Override
    public PreparedStatement prepareStatement(String sql) throws SQLException {
        // Both branches wrap their result with this connection as owner, so getConnection on the
        // statement returns this object.
        if (cached) {
            return new CachedLocalPreparedStatement(this,
                    LocalProxy.call(() -> remoteConnection.prepareCachedStatement(sql)));
        }
        return new LocalPreparedStatement(this, LocalProxy.call(() -> remoteConnection.prepareStatement(sql)));
    }

    @Override
    public CallableStatement prepareCall(String sql) throws SQLException {
        // Instead of a dedicated class, LocalProxy builds a dynamic CallableStatement that
        // forwards each call by name to the RemoteCallableStatement, with this connection as what
        // getConnection returns. A null remote statement gives null here.
        return LocalProxy.create(CallableStatement.class, RemoteCallableStatement.class,
                LocalProxy.call(() -> remoteConnection.prepareCall(sql)), this);
    }

    @Override
    public String nativeSQL(String sql) throws SQLException {
        return LocalProxy.call(() -> remoteConnection.nativeSQL(sql));
    }

    @Override
    public void setAutoCommit(boolean autoCommit) throws SQLException {
        // Only the server records the setting; getAutoCommit asks it again rather than reading a
        // local copy.
        LocalProxy.run(() -> remoteConnection.setAutoCommit(autoCommit));
    }

    @Override
    public boolean getAutoCommit() throws SQLException {
        return LocalProxy.call(() -> remoteConnection.getAutoCommit());
    }

    @Override
    public void commit() throws SQLException {
        LocalProxy.run(() -> remoteConnection.commit());
    }

    @Override
    public void rollback() throws SQLException {
        LocalProxy.run(() -> remoteConnection.rollback());
    }

    @Override
    public void close() throws SQLException {
        // Only the remote close is made; nothing on this side marks the connection closed, so
        // isClosed keeps asking the server.
        LocalProxy.run(() -> remoteConnection.close());
    }

    @Override
    public boolean isClosed() throws SQLException {
        // Asks the server; a RemoteException here surfaces as SQLRemoteException, unlike in
        // isValid.
        return LocalProxy.call(() -> remoteConnection.isClosed());
    }

    @Override
    public boolean isValid(int timeout) throws SQLException {
        // The timeout argument plays no part. A RemoteException while asking the server counts as
        // not valid and returns false instead of being thrown, but a SQLException from the server
        // still propagates.
        try {
            return !remoteConnection.isClosed();
        } catch (RemoteException e) {
            return false;
        }
    }

    @Override
    public void setReadOnly(boolean readOnly) throws SQLException {
        LocalProxy.run(() -> remoteConnection.setReadOnly(readOnly));
    }

    @Override
    public boolean isReadOnly() throws SQLException {
        return LocalProxy.call(() -> remoteConnection.isReadOnly());
    }

    @Override
    public void setCatalog(String catalog) throws SQLException {
        LocalProxy.run(() -> remoteConnection.setCatalog(catalog));
    }

    @Override
    public String getCatalog() throws SQLException {
        return LocalProxy.call(() -> remoteConnection.getCatalog());
    }

    @Override
    public void setTransactionIsolation(int level) throws SQLException {
        LocalProxy.run(() -> remoteConnection.setTransactionIsolation(level));
    }

    @Override
    public int getTransactionIsolation() throws SQLException {
        return LocalProxy.call(() -> remoteConnection.getTransactionIsolation());
    }

    @Override
    public SQLWarning getWarnings() throws SQLException {
        // The warning chain is returned as the server sends it, with no local wrapping.
        return LocalProxy.call(() -> remoteConnection.getWarnings());
    }

    @Override
    public void clearWarnings() throws SQLException {
        LocalProxy.run(() -> remoteConnection.clearWarnings());
    }

    // The proxy offers plain forward-only statements; the variants below are not carried.

    @Override
    public Statement createStatement(int resultSetType, int resultSetConcurrency) throws SQLException {
        throw new SQLFeatureNotSupportedException("createStatement");
    }

    @Override
    public Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability)
            throws SQLException {
        throw new SQLFeatureNotSupportedException("createStatement");
    }

    @Override
    public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys) throws SQLException {
        throw new SQLFeatureNotSupportedException("prepareStatement");
    }

    @Override
    public PreparedStatement prepareStatement(String sql, int[] columnIndexes) throws SQLException {
        throw new SQLFeatureNotSupportedException("prepareStatement");
    }

    @Override
    public PreparedStatement prepareStatement(String sql, String[] columnNames) throws SQLException {
        throw new SQLFeatureNotSupportedException("prepareStatement");
    }

    @Override
    public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency)
            throws SQLException {
        throw new SQLFeatureNotSupportedException("prepareStatement");
    }

    @Override
    public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency,
            int resultSetHoldability) throws SQLException {
        throw new SQLFeatureNotSupportedException("prepareStatement");
    }

    @Override
    public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency)
            throws SQLException {
        throw new SQLFeatureNotSupportedException("prepareCall");
    }

    @Override
    public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency,
            int resultSetHoldability) throws SQLException {
        throw new SQLFeatureNotSupportedException("prepareCall");
    }

    @Override
    public DatabaseMetaData getMetaData() throws SQLException {
        // DatabaseMetaData is not forwarded, so code that inspects the database through the
        // connection gets SQLFeatureNotSupportedException.
        throw new SQLFeatureNotSupportedException("getMetaData");
    }

    @Override
    public Map<String, Class<?>> getTypeMap() throws SQLException {
        throw new SQLFeatureNotSupportedException("getTypeMap");
    }

    @Override
    public void setTypeMap(Map<String, Class<?>> map) throws SQLException {
        throw new SQLFeatureNotSupportedException("setTypeMap");
    }

    @Override
    public void setHoldability(int holdability) throws SQLException {
        throw new SQLFeatureNotSupportedException("setHoldability");
    }

    @Override
    public int getHoldability() throws SQLException {
        // Answered locally with a fixed value, consistent with setHoldability being refused.
        return ResultSet.CLOSE_CURSORS_AT_COMMIT;
    }

    @Override
    public Savepoint setSavepoint() throws SQLException {
        throw new SQLFeatureNotSupportedException("setSavepoint");
    }

    @Override
    public Savepoint setSavepoint(String name) throws SQLException {
        throw new SQLFeatureNotSupportedException("setSavepoint");
    }

    @Override
    public void rollback(Savepoint savepoint) throws SQLException {
        throw new SQLFeatureNotSupportedException("rollback");
    }

    @Override
    public void releaseSavepoint(Savepoint savepoint) throws SQLException {
        throw new SQLFeatureNotSupportedException("releaseSavepoint");
    }

    @Override
    public Clob createClob() throws SQLException {
        throw new SQLFeatureNotSupportedException("createClob");
    }

    @Override
    public Blob createBlob() throws SQLException {
        throw new SQLFeatureNotSupportedException("createBlob");
    }

    @Override
    public NClob createNClob() throws SQLException {
        throw new SQLFeatureNotSupportedException("createNClob");
    }

    @Override
    public SQLXML createSQLXML() throws SQLException {
        throw new SQLFeatureNotSupportedException("createSQLXML");
    }

    @Override
    public Array createArrayOf(String typeName, Object[] elements) throws SQLException {
        throw new SQLFeatureNotSupportedException("createArrayOf");
    }

    @Override
    public Struct createStruct(String typeName, Object[] attributes) throws SQLException {
        throw new SQLFeatureNotSupportedException("createStruct");
    }

    /**
     * Client info is not kept: both setters refuse with SQLClientInfoException, and the two
     * getters answer null and an empty Properties without a remote call.
     */
    @Override
    public void setClientInfo(String name, String value) throws SQLClientInfoException {
        throw new SQLClientInfoException();
    }

    @Override
    public void setClientInfo(Properties properties) throws SQLClientInfoException {
        throw new SQLClientInfoException();
    }

    @Override
    public String getClientInfo(String name) {
        return null;
    }

    @Override
    public Properties getClientInfo() {
        return new Properties();
    }

    @Override
    public void setSchema(String schema) throws SQLException {
        throw new SQLFeatureNotSupportedException("setSchema");
    }

    @Override
    public String getSchema() {
        // No schema is tracked on this side, matching setSchema being refused.
        return null;
    }

    @Override
    public void abort(Executor executor) throws SQLException {
        // The executor is not used; abort closes at once through the same remote close as close().
        close();
    }

    @Override
    public void setNetworkTimeout(Executor executor, int milliseconds) throws SQLException {
        throw new SQLFeatureNotSupportedException("setNetworkTimeout");
    }

    @Override
    public int getNetworkTimeout() {
        // In JDBC terms zero means no timeout, consistent with setNetworkTimeout being refused.
        return 0;
    }

    @Override
    public <T> T unwrap(Class<T> iface) throws SQLException {
        // Only this object itself can be unwrapped: unwrap(Connection.class) or
        // unwrap(LocalConnection.class) return this, while any type it does not implement throws
        // SQLException.
        if (iface.isInstance(this)) {
            return iface.cast(this);
        }
        throw new SQLException("Not a wrapper for " + iface);
    }

    @Override
    public boolean isWrapperFor(Class<?> iface) {
        // Agrees with unwrap: true exactly for the types unwrap would accept.
        return iface.isInstance(this);
    }
}
