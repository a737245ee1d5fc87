/*
 * Wraps a JDBC connection obtained from a driver so that a closed or aged raw connection is
 * replaced by a fresh one. Each raw connection is opened by retrying temporary error codes with a
 * doubling wait, then switched to manual commit, and the time of that connect is recorded. Outside
 * a transaction, most delegating calls first run beforeExecution, which reopens the raw connection
 * if it reports itself closed. Between beginTransaction and endTransaction that check is skipped;
 * instead, beginTransaction replaces a connection older than the configured threshold before work
 * starts.
 */
package com.zenlatix.ds.dp.modules.adapter.sqlazure.resource;

import com.zenlatix.ds.common.fw.LoggingContext;

import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Driver;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

/**
 * Connection wrapper that reconnects. Outside a transaction, most calls first reopen a closed raw
 * connection. Commit, rollback, close, isClosed and the create, client info, validity and unwrap
 * calls go straight to the current raw connection.
 */
public class SQLAzureConnection implements Connection {

    /**
     * Used with url and info for every connect attempt, both the first and each reconnect.
     */
    private final Driver driver;

    private final String url;

    private final Properties info;

    /**
     * Supplies the staleness threshold, the first and maximum retry waits, and the set of error
     * codes treated as temporary.
     */
    private final SQLAzureConnectionProperties properties;

    private final LoggingContext loggingContext;

    /**
     * Replaced on each reconnect; statements created earlier belong to the replaced connection,
     * which reconnect closes.
     */
    private Connection rawConnection;

    /**
     * True between beginTransaction and endTransaction; while set, beforeExecution never swaps
     * rawConnection, so statements and uncommitted work stay on one connection.
     */
    private boolean inTransaction = false;

    /**
     * Wall-clock milliseconds of the last successful connect, compared by isObsolete against the
     * threshold.
     */
    private long lastReconnected;

    public SQLAzureConnection(Driver driver,
                              String url,
                              Properties info,
                              SQLAzureConnectionProperties properties,
                              LoggingContext loggingContext)
            throws SQLException {

        this.driver = driver;
        this.url = url;
        this.info = info;
        this.properties = properties;
        this.loggingContext = loggingContext;
        // The first connect happens during construction, so a non-temporary error or an exhausted
        // retry budget surfaces as an SQLException from the constructor.
        loggingContext.finfo(Messages.getString("SQLAzureConnection.connecting.message", url));
        doConnect();
    }

    @Override
    public int getNetworkTimeout() {
        // Answers 0 without consulting the raw connection; like the four methods below, it only
        // writes a trace line to standard output.
        System.out.println("SQLAzureConnection#getNetworkTimeout");
        return 0;
    }

    @Override
    public void setNetworkTimeout(Executor executor, int milliseconds) {
        System.out.println("SQLAzureConnection#setNetworkTimeout executor=" + executor + ", milliseconds=" + milliseconds);
    }

    @Override
    public void abort(Executor executor) {
        System.out.println("SQLAzureConnection#abort executor=" + executor);
    }

    @Override
    public String getSchema() {
        System.out.println("SQLAzureConnection#getSchema");
        return null;
    }

    @Override
    public void setSchema(String schema) {
        System.out.println("SQLAzureConnection#setSchema");
    }

    @Override
    public void clearWarnings() throws SQLException {
        // Outside a transaction a closed raw connection is reopened first, so the warnings cleared
        // may be those of a brand-new connection.
        beforeExecution();
        rawConnection.clearWarnings();
    }

    @Override
    public void close() throws SQLException {
        // Only the current raw connection is closed; a later call that runs beforeExecution
        // outside a transaction finds it closed and opens a new one.
        rawConnection.close();
    }

    @Override
    public void commit() throws SQLException {
        // No reopen here: committing on a freshly opened connection would not commit the work done
        // on the old one.
        rawConnection.commit();
    }

    @Override
    public Statement createStatement() throws SQLException {
        beforeExecution();
        return rawConnection.createStatement();
    }

    @Override
    public Statement createStatement(int resultSetType, int resultSetConcurrency,
                                     int resultSetHoldability)
            throws SQLException {

        beforeExecution();
        return rawConnection.createStatement(resultSetType, resultSetConcurrency,
                                             resultSetHoldability);
    }

    @Override
    public Statement createStatement(int resultSetType, int resultSetConcurrency)
            throws SQLException {

        beforeExecution();
        return rawConnection.createStatement(resultSetType, resultSetConcurrency);
    }

    @Override
    public boolean getAutoCommit() throws SQLException {
        beforeExecution();
        // After any reconnect this reports false, since createRawConnection turns auto-commit off
        // on every new connection.
        return rawConnection.getAutoCommit();
    }

    @Override
    public String getCatalog() throws SQLException {
        beforeExecution();
        return rawConnection.getCatalog();
    }

    @Override
    public int getHoldability() throws SQLException {
        beforeExecution();
        return rawConnection.getHoldability();
    }

    @Override
    public DatabaseMetaData getMetaData() throws SQLException {
        beforeExecution();
        return rawConnection.getMetaData();
    }

    @Override
    public int getTransactionIsolation() throws SQLException {
        beforeExecution();
        return rawConnection.getTransactionIsolation();
    }

    @Override
    public Map<String, Class<?>> getTypeMap() throws SQLException {
        beforeExecution();
        return rawConnection.getTypeMap();
    }

    @Override
    public SQLWarning getWarnings() throws SQLException {
        beforeExecution();
        return rawConnection.getWarnings();
    }

    @Override
    public boolean isClosed() throws SQLException {
        // No beforeExecution here, so a closed connection is reported, not reopened.
        return rawConnection.isClosed();
    }

    @Override
    public boolean isReadOnly() throws SQLException {
        beforeExecution();
        return rawConnection.isReadOnly();
    }

    @Override
    public String nativeSQL(String sql) throws SQLException {
        beforeExecution();
        return rawConnection.nativeSQL(sql);
    }

    @Override
    public CallableStatement prepareCall(String sql, int resultSetType,
                                         int resultSetConcurrency,
                                         int resultSetHoldability)
            throws SQLException {

        beforeExecution();
        return rawConnection.prepareCall(sql, resultSetType, resultSetConcurrency,
                resultSetHoldability);
    }

    @Override
    public CallableStatement prepareCall(String sql, int resultSetType,
                                         int resultSetConcurrency)
            throws SQLException {

        beforeExecution();
        return rawConnection.prepareCall(sql, resultSetType, resultSetConcurrency);
    }

    @Override
    public CallableStatement prepareCall(String sql)
            throws SQLException {

        beforeExecution();
        return rawConnection.prepareCall(sql);
    }

    @Override
    public PreparedStatement prepareStatement(String sql, int resultSetType,
                                              int resultSetConcurrency,
                                              int resultSetHoldability)
            throws SQLException {

        beforeExecution();
        return rawConnection.prepareStatement(sql, resultSetType, resultSetConcurrency,
                                              resultSetHoldability);
    }

    @Override
    public PreparedStatement prepareStatement(String sql, int resultSetType,
                                              int resultSetConcurrency)
            throws SQLException {

        beforeExecution();
        return rawConnection.prepareStatement(sql,
                                              resultSetType, resultSetConcurrency);
    }

    @Override
    public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys)
            throws SQLException {

        beforeExecution();
        return rawConnection.prepareStatement(sql,
                                              autoGeneratedKeys);
    }

    @Override
    public PreparedStatement prepareStatement(String sql, int[] columnIndexes)
            throws SQLException {

        beforeExecution();
        return rawConnection.prepareStatement(sql, columnIndexes);
    }

    @Override
    public PreparedStatement prepareStatement(String sql, String[] columnNames)
            throws SQLException {

        beforeExecution();
        return rawConnection.prepareStatement(sql, columnNames);
    }

    @Override
    public PreparedStatement prepareStatement(String sql)
            throws SQLException {

        beforeExecution();
        return rawConnection.prepareStatement(sql);
    }

    @Override
    public void releaseSavepoint(Savepoint savepoint)
            throws SQLException {

        beforeExecution();
        rawConnection.releaseSavepoint(savepoint);
    }

    @Override
    public void rollback() throws SQLException {
        // Like commit, rollback never reopens, since a rollback on a replacement connection would
        // not undo work done on the old one.
        rawConnection.rollback();
    }

    @Override
    public void rollback(Savepoint savepoint)
            throws SQLException {

        // A savepoint belongs to the connection that created it, so the call goes to the current
        // raw connection without a reopen.
        rawConnection.rollback(savepoint);

    }

    @Override
    public void setAutoCommit(boolean autoCommit)
            throws SQLException {

        beforeExecution();
        // The value applies to the current raw connection only; a reconnect opens a new one with
        // auto-commit off again, and none of the values given to these setters are reapplied.
        rawConnection.setAutoCommit(autoCommit);
    }

    @Override
    public void setCatalog(String catalog)
            throws SQLException {

        beforeExecution();
        rawConnection.setCatalog(catalog);
    }

    @Override
    public void setHoldability(int holdability)
            throws SQLException {

        beforeExecution();
        rawConnection.setHoldability(holdability);
    }

    @Override
    public void setReadOnly(boolean readOnly) throws SQLException {
        beforeExecution();
        rawConnection.setReadOnly(readOnly);
    }

    @Override
    public Savepoint setSavepoint() throws SQLException {
        beforeExecution();
        return rawConnection.setSavepoint();
    }

    @Override
    public Savepoint setSavepoint(String name)
            throws SQLException {

        beforeExecution();
        return rawConnection.setSavepoint(name);
    }

    @Override
    public void setTransactionIsolation(int level)
            throws SQLException {

        beforeExecution();
        rawConnection.setTransactionIsolation(level);
    }

    @Override
    public void setTypeMap(Map<String, Class<?>> map)
            throws SQLException {

        beforeExecution();
        rawConnection.setTypeMap(map);
    }

    @Override
    public Array createArrayOf(String typeName, Object[] elements)
            throws SQLException {

        return rawConnection.createArrayOf(typeName, elements);
    }

    @Override
    public Blob createBlob() throws SQLException {
        return rawConnection.createBlob();
    }

    @Override
    public Clob createClob() throws SQLException {
        return rawConnection.createClob();
    }

    @Override
    public NClob createNClob() throws SQLException {
        return rawConnection.createNClob();
    }

    @Override
    public SQLXML createSQLXML() throws SQLException {
        return rawConnection.createSQLXML();
    }

    @Override
    public Struct createStruct(String typeName, Object[] attributes)
            throws SQLException {

        return rawConnection.createStruct(typeName, attributes);
    }

    @Override
    public Properties getClientInfo() throws SQLException {
        return rawConnection.getClientInfo();
    }

    @Override
    public String getClientInfo(String name) throws SQLException {
        return rawConnection.getClientInfo(name);
    }

    @Override
    public boolean isValid(int timeout) throws SQLException {
        // Answered by the current raw connection without reopening, so it can report false for a
        // connection that the next delegating call outside a transaction would replace.
        return rawConnection.isValid(timeout);
    }

    @Override
    public void setClientInfo(Properties properties)
            throws SQLClientInfoException {

        // The parameter named properties shadows the field of the same name; here it is the client
        // info passed straight to the raw connection.
        rawConnection.setClientInfo(properties);
    }

    @Override
    public void setClientInfo(String name, String value)
            throws SQLClientInfoException {

        rawConnection.setClientInfo(name, value);
    }

    @Override
    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        return rawConnection.isWrapperFor(iface);
    }

    @Override
    public <T> T unwrap(Class<T> iface) throws SQLException {
        // The unwrapped object is the current raw connection or part of it, so it is not swapped
        // when a later reconnect replaces rawConnection.
        return rawConnection.unwrap(iface);
    }

    void beginTransaction() throws SQLException {
        // Set before the age check, so if the reconnect throws, the flag stays set and later calls
        // skip the closed-connection check until endTransaction.
        inTransaction = true;
        // Reopening by age happens only here, so an old connection is replaced before the
        // transaction's work starts rather than partway through.
        connectIfObsolete();
    }

    void endTransaction() {
        // Does not commit or roll back; it only lets beforeExecution reopen a closed connection
        // again.
        inTransaction = false;
    }

    private void beforeExecution() throws SQLException {
        // Swapping connections mid-transaction would leave uncommitted work and open statements
        // behind on the old connection.
        if (inTransaction) {
            return;
        }

        connectIfDisconnected();
    }

    private void connectIfDisconnected() throws SQLException {
        // Only a connection that reports itself closed is replaced here; age is checked only in
        // beginTransaction.
        if (rawConnection.isClosed()) {
            reconnect();
        }
    }

    private void connectIfObsolete() throws SQLException {
        if (isObsolete()) {
            reconnect();
        }
    }

    private boolean isObsolete() {
        long current = System.currentTimeMillis();
        // Both times are in milliseconds, so the threshold is read as milliseconds; with a
        // threshold of 60000 and a last connect 61000 ms ago, 61000 > 60000 and the connection
        // counts as obsolete, while exactly 60000 ms does not.
        return (current - lastReconnected) > properties.getThresholdDuration();
    }

    private void reconnect() throws SQLException {
        // The same message as in each connect retry.
        loggingContext.finfo(Messages.getString("SQLAzureConnection.reconnecting.message", url));
        // Kept before doConnect overwrites the field; if doConnect throws, rawConnection and
        // lastReconnected stay unchanged and the old connection is not closed.
        Connection oldConnection = rawConnection;
        doConnect();
        try {
            // The replaced connection is no longer used; closing an already closed one is a no-op.
            oldConnection.close();
        }
        catch (SQLException sqle) {
            // The new connection is already in place, so a failure to close the old one is ignored.
        }
    }

    private void doConnect() throws SQLException {
        this.rawConnection = createRawConnection();
        // Recorded only after a successful connect, so failed attempts do not reset the staleness
        // clock.
        lastReconnected = System.currentTimeMillis();
    }

    private Connection createRawConnection() throws SQLException {

        // waitSeconds doubles after each temporary failure, while totalWaitSeconds sums the time
        // already slept and is checked against the maximum before each sleep.
        int waitSeconds = properties.getFirstWaitSeconds();
        int totalWaitSeconds = 0;

        // Retries temporary errors with a doubling wait until the maximum total wait is reached
        for (;;) {
            Connection connection;
            try {
                connection = driver.connect(url, info);
            }
            catch (SQLException sqle) {
                // A non-temporary error is rethrown at once, without any wait.
                if (!isTemporaryError(sqle.getErrorCode())) {
                    throw sqle;
                }

                // The budget is checked before sleeping, so the total can overshoot: with a first
                // wait of 2 and a maximum of 10, failures sleep 2, 4 and 8 (total 14) and the
                // fourth failure throws; with a maximum of 0, the first temporary failure throws.
                if (properties.getMaxWaitSeconds() <= totalWaitSeconds) {
                    throw sqle;
                }

                loggingContext.finfo(Messages.getString("SQLAzureConnection.reconnecting.message", url));

                sleep(waitSeconds);
                totalWaitSeconds += waitSeconds;
                // Doubles the next wait: 2, 4, 8, 16 seconds and so on.
                waitSeconds <<= 1;
                continue;
            }

            // Every raw connection, first or replacement, starts in manual-commit mode whatever
            // the caller set on an earlier one.
            connection.setAutoCommit(false);
            return connection;
        }
    }

    private boolean isTemporaryError(int errorCode) {
        // The int error code is boxed to Integer for the lookup, so the set must hold Integer
        // values to match.
        return properties.getTemporaryErrorCodes().contains(errorCode);
    }

    private void sleep(int seconds) throws SQLException {
        try {
            // Seconds are converted to milliseconds for Thread.sleep.
            Thread.sleep(seconds * 1000);
        }
        catch (InterruptedException ie) {
            // The interruption becomes the cause of an SQLException, which ends the retry loop in
            // createRawConnection and reaches the caller.
            throw new SQLException(ie);
        }
    }
}
