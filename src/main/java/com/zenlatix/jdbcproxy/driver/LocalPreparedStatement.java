/*
 * Presents a java.sql.PreparedStatement backed by a RemotePreparedStatement, building on
 * LocalStatement for the plain Statement calls. Parameter setters and execute calls are forwarded
 * one at a time through LocalProxy.run and LocalProxy.call, so each is its own round trip and a
 * RemoteException comes back as SQLRemoteException. Stream, reader, blob-from-stream and
 * clob-from-reader setters funnel into the int-length setAsciiStream, setBinaryStream and
 * setCharacterStream, which read the content into an array before the remote call. The long-length
 * and length-less overloads only clamp or supply the length and then delegate.
 */
package com.zenlatix.jdbcproxy.driver;

import com.zenlatix.jdbcproxy.remote.RemotePreparedStatement;
import com.zenlatix.jdbcproxy.util.Util;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

/**
 * Client side of a PreparedStatement. Streams and readers cannot travel over RMI, so their content
 * is read here and sent as one array; blobs and clobs given as streams go the same way.
 */
public class LocalPreparedStatement extends LocalStatement implements PreparedStatement {

    /**
     * The same remote object that is handed to LocalStatement, kept here with its narrower type so
     * prepared-statement methods can be called without a cast.
     */
    private final RemotePreparedStatement remotePreparedStatement;

    /**
     * Superclass and subclass hold the same remote statement, so inherited calls such as close or
     * getResultSet act on the same server object as the setters.
     */
    LocalPreparedStatement(LocalConnection connection, RemotePreparedStatement remotePreparedStatement) {
        super(connection, remotePreparedStatement);
        this.remotePreparedStatement = remotePreparedStatement;
    }

    /**
     * Lets subclasses make their own calls on the remote statement.
     */
    protected RemotePreparedStatement getRemotePreparedStatement() {
        return remotePreparedStatement;
    }

    @Override
    public void addBatch() throws SQLException {
        // Parameters are held only on the server, since every setter forwards at once; addBatch
        // asks the server to add its current set to the batch.
        LocalProxy.run(() -> remotePreparedStatement.addBatch());
    }

    @Override
    public void clearParameters() throws SQLException {
        LocalProxy.run(() -> remotePreparedStatement.clearParameters());
    }

    @Override
    public boolean execute() throws SQLException {
        // Only the boolean comes back; a result set produced this way is fetched afterwards
        // through the inherited getResultSet, which wraps it with this statement as owner.
        return LocalProxy.call(() -> remotePreparedStatement.execute());
    }

    @Override
    public ResultSet executeQuery() throws SQLException {
        // LocalProxy wraps the remote result set with this statement as owner, so getStatement on
        // it returns this object; a null remote result gives a null ResultSet.
        return LocalProxy.resultSet(LocalProxy.call(() -> remotePreparedStatement.executeQuery()), this);
    }

    @Override
    public int executeUpdate() throws SQLException {
        return LocalProxy.call(() -> remotePreparedStatement.executeUpdate());
    }

    @Override
    public ResultSetMetaData getMetaData() throws SQLException {
        // Result-set metadata before execution is refused, while getParameterMetaData below is
        // forwarded.
        throw new SQLFeatureNotSupportedException("getMetaData");
    }

    @Override
    public ParameterMetaData getParameterMetaData() throws SQLException {
        // The ParameterMetaData object is returned as the server sends it, without a LocalProxy
        // wrapper.
        return LocalProxy.call(() -> remotePreparedStatement.getParameterMetaData());
    }

    @Override
    public void setArray(int parameterIndex, Array value) throws SQLException {
        // The Array is passed as an RMI argument unchanged; only streams and readers are converted
        // on this side.
        LocalProxy.run(() -> remotePreparedStatement.setArray(parameterIndex, value));
    }

    @Override
    public void setAsciiStream(int parameterIndex, InputStream in, int length) throws SQLException {
        // Util.toByteArray reads the stream before any remote call, so a read failure is thrown
        // here and nothing reaches the server; the whole content is held in client memory.
        byte[] content = Util.toByteArray(in, length);
        LocalProxy.run(() -> remotePreparedStatement.setAsciiStream(parameterIndex, content));
    }

    @Override
    public void setAsciiStream(int parameterIndex, InputStream in, long length) throws SQLException {
        // Lengths beyond int range are clamped before narrowing: 5,000,000,000 becomes
        // 2,147,483,647, whereas a bare (int) cast would give 705,032,704.
        setAsciiStream(parameterIndex, in, (int) Math.min(length, Integer.MAX_VALUE));
    }

    @Override
    public void setAsciiStream(int parameterIndex, InputStream in) throws SQLException {
        // With no length from the caller, Integer.MAX_VALUE is passed to the int overload as the
        // length.
        setAsciiStream(parameterIndex, in, Integer.MAX_VALUE);
    }

    @Override
    public void setBigDecimal(int parameterIndex, BigDecimal value) throws SQLException {
        LocalProxy.run(() -> remotePreparedStatement.setBigDecimal(parameterIndex, value));
    }

    @Override
    public void setBinaryStream(int parameterIndex, InputStream in, int length) throws SQLException {
        // Same local read as setAsciiStream, sent through the remote setBinaryStream; the
        // blob-from-stream setters below land here too.
        byte[] content = Util.toByteArray(in, length);
        LocalProxy.run(() -> remotePreparedStatement.setBinaryStream(parameterIndex, content));
    }

    @Override
    public void setBinaryStream(int parameterIndex, InputStream in, long length) throws SQLException {
        // Same clamping as the long ascii variant: any length over Integer.MAX_VALUE is cut to
        // Integer.MAX_VALUE.
        setBinaryStream(parameterIndex, in, (int) Math.min(length, Integer.MAX_VALUE));
    }

    @Override
    public void setBinaryStream(int parameterIndex, InputStream in) throws SQLException {
        setBinaryStream(parameterIndex, in, Integer.MAX_VALUE);
    }

    @Override
    public void setBlob(int parameterIndex, InputStream in, long length) throws SQLException {
        // A blob given as a stream is sent as binary stream content, so the server receives
        // setBinaryStream rather than setBlob for this parameter.
        setBinaryStream(parameterIndex, in, (int) Math.min(length, Integer.MAX_VALUE));
    }

    @Override
    public void setBlob(int parameterIndex, InputStream in) throws SQLException {
        setBinaryStream(parameterIndex, in, Integer.MAX_VALUE);
    }

    @Override
    public void setBlob(int parameterIndex, Blob value) throws SQLException {
        // A Blob object goes to the remote setBlob as an RMI argument, unlike the stream variants
        // above.
        LocalProxy.run(() -> remotePreparedStatement.setBlob(parameterIndex, value));
    }

    @Override
    public void setBoolean(int parameterIndex, boolean value) throws SQLException {
        LocalProxy.run(() -> remotePreparedStatement.setBoolean(parameterIndex, value));
    }

    @Override
    public void setByte(int parameterIndex, byte value) throws SQLException {
        LocalProxy.run(() -> remotePreparedStatement.setByte(parameterIndex, value));
    }

    @Override
    public void setBytes(int parameterIndex, byte[] value) throws SQLException {
        LocalProxy.run(() -> remotePreparedStatement.setBytes(parameterIndex, value));
    }

    @Override
    public void setCharacterStream(int parameterIndex, Reader reader, int length) throws SQLException {
        // Util.toCharArray drains the reader before the call; this is the character counterpart of
        // the byte path in setBinaryStream.
        char[] content = Util.toCharArray(reader, length);
        LocalProxy.run(() -> remotePreparedStatement.setCharacterStream(parameterIndex, content));
    }

    @Override
    public void setCharacterStream(int parameterIndex, Reader reader, long length) throws SQLException {
        // Clamped like the stream variants before narrowing to int.
        setCharacterStream(parameterIndex, reader, (int) Math.min(length, Integer.MAX_VALUE));
    }

    @Override
    public void setCharacterStream(int parameterIndex, Reader reader) throws SQLException {
        setCharacterStream(parameterIndex, reader, Integer.MAX_VALUE);
    }

    @Override
    public void setClob(int parameterIndex, Reader reader, long length) throws SQLException {
        // Clob content from a Reader is sent as a character stream. setNCharacterStream and both
        // setNClob reader variants below take the same route, so the server sees them as plain
        // character streams.
        setCharacterStream(parameterIndex, reader, (int) Math.min(length, Integer.MAX_VALUE));
    }

    @Override
    public void setClob(int parameterIndex, Reader reader) throws SQLException {
        setCharacterStream(parameterIndex, reader, Integer.MAX_VALUE);
    }

    @Override
    public void setClob(int parameterIndex, Clob value) throws SQLException {
        // A Clob object is forwarded as is, like setBlob with a Blob.
        LocalProxy.run(() -> remotePreparedStatement.setClob(parameterIndex, value));
    }

    @Override
    public void setDate(int parameterIndex, Date value, Calendar cal) throws SQLException {
        LocalProxy.run(() -> remotePreparedStatement.setDate(parameterIndex, value, cal));
    }

    @Override
    public void setDate(int parameterIndex, Date value) throws SQLException {
        LocalProxy.run(() -> remotePreparedStatement.setDate(parameterIndex, value));
    }

    @Override
    public void setDouble(int parameterIndex, double value) throws SQLException {
        LocalProxy.run(() -> remotePreparedStatement.setDouble(parameterIndex, value));
    }

    @Override
    public void setFloat(int parameterIndex, float value) throws SQLException {
        LocalProxy.run(() -> remotePreparedStatement.setFloat(parameterIndex, value));
    }

    @Override
    public void setInt(int parameterIndex, int value) throws SQLException {
        LocalProxy.run(() -> remotePreparedStatement.setInt(parameterIndex, value));
    }

    @Override
    public void setLong(int parameterIndex, long length) throws SQLException {
        LocalProxy.run(() -> remotePreparedStatement.setLong(parameterIndex, length));
    }

    @Override
    public void setNCharacterStream(int parameterIndex, Reader reader, long length) throws SQLException {
        setCharacterStream(parameterIndex, reader, (int) Math.min(length, Integer.MAX_VALUE));
    }

    @Override
    public void setNCharacterStream(int parameterIndex, Reader reader) throws SQLException {
        setCharacterStream(parameterIndex, reader, Integer.MAX_VALUE);
    }

    @Override
    public void setNClob(int parameterIndex, Reader reader, long length) throws SQLException {
        setCharacterStream(parameterIndex, reader, (int) Math.min(length, Integer.MAX_VALUE));
    }

    @Override
    public void setNClob(int parameterIndex, Reader reader) throws SQLException {
        setCharacterStream(parameterIndex, reader, Integer.MAX_VALUE);
    }

    @Override
    public void setNClob(int parameterIndex, NClob value) throws SQLException {
        // An NClob object is forwarded as is, unlike the NClob reader variants that go through
        // setCharacterStream.
        LocalProxy.run(() -> remotePreparedStatement.setNClob(parameterIndex, value));
    }

    @Override
    public void setNString(int parameterIndex, String value) throws SQLException {
        LocalProxy.run(() -> remotePreparedStatement.setNString(parameterIndex, value));
    }

    @Override
    public void setNull(int parameterIndex, int sqlType, String typeName) throws SQLException {
        LocalProxy.run(() -> remotePreparedStatement.setNull(parameterIndex, sqlType, typeName));
    }

    @Override
    public void setNull(int parameterIndex, int sqlType) throws SQLException {
        LocalProxy.run(() -> remotePreparedStatement.setNull(parameterIndex, sqlType));
    }

    @Override
    public void setObject(int parameterIndex, Object value, int targetSqlType, int scaleOrLength) throws SQLException {
        // The value is passed through as an RMI argument, so for a non-remote object the server
        // receives a serialized copy, not the caller's instance.
        LocalProxy.run(() -> remotePreparedStatement.setObject(parameterIndex, value, targetSqlType, scaleOrLength));
    }

    @Override
    public void setObject(int parameterIndex, Object value, int targetSqlType) throws SQLException {
        LocalProxy.run(() -> remotePreparedStatement.setObject(parameterIndex, value, targetSqlType));
    }

    @Override
    public void setObject(int parameterIndex, Object value) throws SQLException {
        LocalProxy.run(() -> remotePreparedStatement.setObject(parameterIndex, value));
    }

    @Override
    public void setRef(int parameterIndex, Ref value) throws SQLException {
        LocalProxy.run(() -> remotePreparedStatement.setRef(parameterIndex, value));
    }

    @Override
    public void setRowId(int parameterIndex, RowId value) throws SQLException {
        LocalProxy.run(() -> remotePreparedStatement.setRowId(parameterIndex, value));
    }

    @Override
    public void setSQLXML(int parameterIndex, SQLXML value) throws SQLException {
        LocalProxy.run(() -> remotePreparedStatement.setSQLXML(parameterIndex, value));
    }

    @Override
    public void setShort(int parameterIndex, short value) throws SQLException {
        LocalProxy.run(() -> remotePreparedStatement.setShort(parameterIndex, value));
    }

    @Override
    public void setString(int parameterIndex, String value) throws SQLException {
        LocalProxy.run(() -> remotePreparedStatement.setString(parameterIndex, value));
    }

    @Override
    public void setTime(int parameterIndex, Time value, Calendar cal) throws SQLException {
        LocalProxy.run(() -> remotePreparedStatement.setTime(parameterIndex, value, cal));
    }

    @Override
    public void setTime(int parameterIndex, Time value) throws SQLException {
        LocalProxy.run(() -> remotePreparedStatement.setTime(parameterIndex, value));
    }

    @Override
    public void setTimestamp(int parameterIndex, Timestamp value, Calendar cal) throws SQLException {
        LocalProxy.run(() -> remotePreparedStatement.setTimestamp(parameterIndex, value, cal));
    }

    @Override
    public void setTimestamp(int parameterIndex, Timestamp value) throws SQLException {
        LocalProxy.run(() -> remotePreparedStatement.setTimestamp(parameterIndex, value));
    }

    @Override
    public void setURL(int parameterIndex, URL value) throws SQLException {
        LocalProxy.run(() -> remotePreparedStatement.setURL(parameterIndex, value));
    }

    @Override
    public void setUnicodeStream(int parameterIndex, InputStream in, int length) throws SQLException {
        // The deprecated Unicode stream setter is refused instead of being read into an array like
        // the other streams.
        throw new SQLFeatureNotSupportedException("setUnicodeStream");
    }
}
