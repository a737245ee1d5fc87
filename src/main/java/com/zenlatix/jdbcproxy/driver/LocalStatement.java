package com.zenlatix.jdbcproxy.driver;

import com.zenlatix.jdbcproxy.remote.RemoteStatement;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLWarning;
import java.sql.Statement;

/**
 * Client side of a Statement: each call goes to the statement on the proxy server, and a
 * RemoteException comes back as SQLRemoteException.
 */
public class LocalStatement implements Statement {

    private final LocalConnection connection;
    private final RemoteStatement remoteStatement;

    LocalStatement(LocalConnection connection, RemoteStatement remoteStatement) {
        this.connection = connection;
        this.remoteStatement = remoteStatement;
    }

    @Override
    public void addBatch(String sql) throws SQLException {
        LocalProxy.run(() -> remoteStatement.addBatch(sql));
    }

    @Override
    public void cancel() throws SQLException {
        LocalProxy.run(() -> remoteStatement.cancel());
    }

    @Override
    public void clearBatch() throws SQLException {
        LocalProxy.run(() -> remoteStatement.clearBatch());
    }

    @Override
    public void clearWarnings() throws SQLException {
        LocalProxy.run(() -> remoteStatement.clearWarnings());
    }

    @Override
    public void close() throws SQLException {
        LocalProxy.run(() -> remoteStatement.close());
    }

    @Override
    public void closeOnCompletion() throws SQLException {
        throw new SQLFeatureNotSupportedException("closeOnCompletion");
    }

    @Override
    public boolean execute(String sql, int[] columnIndexes) throws SQLException {
        return LocalProxy.call(() -> remoteStatement.execute(sql, columnIndexes));
    }

    @Override
    public boolean execute(String sql, String[] columnNames) throws SQLException {
        return LocalProxy.call(() -> remoteStatement.execute(sql, columnNames));
    }

    @Override
    public boolean execute(String sql, int value) throws SQLException {
        return LocalProxy.call(() -> remoteStatement.execute(sql, value));
    }

    @Override
    public boolean execute(String sql) throws SQLException {
        return LocalProxy.call(() -> remoteStatement.execute(sql));
    }

    @Override
    public int[] executeBatch() throws SQLException {
        return LocalProxy.call(() -> remoteStatement.executeBatch());
    }

    @Override
    public ResultSet executeQuery(String sql) throws SQLException {
        return LocalProxy.resultSet(LocalProxy.call(() -> remoteStatement.executeQuery(sql)), this);
    }

    @Override
    public int executeUpdate(String sql, int[] columnIndexes) throws SQLException {
        return LocalProxy.call(() -> remoteStatement.executeUpdate(sql, columnIndexes));
    }

    @Override
    public int executeUpdate(String sql, String[] columnNames) throws SQLException {
        return LocalProxy.call(() -> remoteStatement.executeUpdate(sql, columnNames));
    }

    @Override
    public int executeUpdate(String sql, int value) throws SQLException {
        return LocalProxy.call(() -> remoteStatement.executeUpdate(sql, value));
    }

    @Override
    public int executeUpdate(String sql) throws SQLException {
        return LocalProxy.call(() -> remoteStatement.executeUpdate(sql));
    }

    @Override
    public Connection getConnection() throws SQLException {
        return connection;
    }

    @Override
    public int getFetchDirection() throws SQLException {
        return LocalProxy.call(() -> remoteStatement.getFetchDirection());
    }

    @Override
    public int getFetchSize() throws SQLException {
        return LocalProxy.call(() -> remoteStatement.getFetchSize());
    }

    @Override
    public ResultSet getGeneratedKeys() throws SQLException {
        return LocalProxy.call(() -> remoteStatement.getGeneratedKeys());
    }

    @Override
    public int getMaxFieldSize() throws SQLException {
        return LocalProxy.call(() -> remoteStatement.getMaxFieldSize());
    }

    @Override
    public int getMaxRows() throws SQLException {
        return LocalProxy.call(() -> remoteStatement.getMaxRows());
    }

    @Override
    public boolean getMoreResults() throws SQLException {
        return LocalProxy.call(() -> remoteStatement.getMoreResults());
    }

    @Override
    public boolean getMoreResults(int value) throws SQLException {
        return LocalProxy.call(() -> remoteStatement.getMoreResults(value));
    }

    @Override
    public int getQueryTimeout() throws SQLException {
        return LocalProxy.call(() -> remoteStatement.getQueryTimeout());
    }

    @Override
    public ResultSet getResultSet() throws SQLException {
        return LocalProxy.resultSet(LocalProxy.call(() -> remoteStatement.getResultSet()), this);
    }

    @Override
    public int getResultSetConcurrency() throws SQLException {
        return LocalProxy.call(() -> remoteStatement.getResultSetConcurrency());
    }

    @Override
    public int getResultSetHoldability() throws SQLException {
        return LocalProxy.call(() -> remoteStatement.getResultSetHoldability());
    }

    @Override
    public int getResultSetType() throws SQLException {
        return LocalProxy.call(() -> remoteStatement.getResultSetType());
    }

    @Override
    public int getUpdateCount() throws SQLException {
        return LocalProxy.call(() -> remoteStatement.getUpdateCount());
    }

    @Override
    public SQLWarning getWarnings() throws SQLException {
        return LocalProxy.call(() -> remoteStatement.getWarnings());
    }

    @Override
    public boolean isCloseOnCompletion() throws SQLException {
        return false;
    }

    @Override
    public boolean isClosed() throws SQLException {
        return LocalProxy.call(() -> remoteStatement.isClosed());
    }

    @Override
    public boolean isPoolable() throws SQLException {
        return LocalProxy.call(() -> remoteStatement.isPoolable());
    }

    @Override
    public void setCursorName(String name) throws SQLException {
        LocalProxy.run(() -> remoteStatement.setCursorName(name));
    }

    @Override
    public void setEscapeProcessing(boolean value) throws SQLException {
        LocalProxy.run(() -> remoteStatement.setEscapeProcessing(value));
    }

    @Override
    public void setFetchDirection(int value) throws SQLException {
        LocalProxy.run(() -> remoteStatement.setFetchDirection(value));
    }

    @Override
    public void setFetchSize(int value) throws SQLException {
        LocalProxy.run(() -> remoteStatement.setFetchSize(value));
    }

    @Override
    public void setMaxFieldSize(int value) throws SQLException {
        LocalProxy.run(() -> remoteStatement.setMaxFieldSize(value));
    }

    @Override
    public void setMaxRows(int value) throws SQLException {
        LocalProxy.run(() -> remoteStatement.setMaxRows(value));
    }

    @Override
    public void setPoolable(boolean value) throws SQLException {
        LocalProxy.run(() -> remoteStatement.setPoolable(value));
    }

    @Override
    public void setQueryTimeout(int value) throws SQLException {
        LocalProxy.run(() -> remoteStatement.setQueryTimeout(value));
    }

    @Override
    public <T> T unwrap(Class<T> iface) throws SQLException {
        if (iface.isInstance(this)) {
            return iface.cast(this);
        }
        throw new SQLException("Not a wrapper for " + iface);
    }

    @Override
    public boolean isWrapperFor(Class<?> iface) {
        return iface.isInstance(this);
    }
}
