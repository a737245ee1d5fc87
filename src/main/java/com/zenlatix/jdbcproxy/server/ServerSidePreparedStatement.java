/*
 * Exposes one driver PreparedStatement over RMI, handing the same driver object to the
 * ServerSideStatement constructor as well. The array overloads turn content that arrived whole
 * from the client into an in-memory stream or reader, using the array length as its length. The
 * stream, reader and value overloads pass their arguments straight to the driver. executeQuery
 * wraps each driver result set in a new exported ServerSideResultSet, and the two cached-record
 * methods throw SQLFeatureNotSupportedException in this class.
 */
package com.zenlatix.jdbcproxy.server;

import com.zenlatix.jdbcproxy.remote.RemotePreparedStatement;
import com.zenlatix.jdbcproxy.remote.RemoteResultSet;

import java.io.ByteArrayInputStream;
import java.io.CharArrayReader;
import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.rmi.RemoteException;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

/**
 * Server side of a remote PreparedStatement. The array forms of the stream setters read the
 * content the client sent in one piece.
 */
public class ServerSidePreparedStatement extends ServerSideStatement implements RemotePreparedStatement {
	private static final long serialVersionUID = -2297312458129930473L;

	/**
	 * This is the same object passed to the superclass, kept with its PreparedStatement type so
	 * the methods here can call the prepared-statement API directly.
	 */
	private final PreparedStatement preparedStatement;

	ServerSidePreparedStatement(ServerSideConnection connection, PreparedStatement preparedStatement)
			throws RemoteException {
		super(connection, preparedStatement);
		this.preparedStatement = preparedStatement;
	}

	public void setAsciiStream(int parameterIndex, byte[] value) throws SQLException {
		// The int-length overload gets the exact byte count, so a 5-byte array binds a 5-byte
		// ASCII stream. A null array throws NullPointerException here instead of binding SQL NULL,
		// which setNull does.
		preparedStatement.setAsciiStream(parameterIndex, new ByteArrayInputStream(value), value.length);
	}

	public void setBinaryStream(int parameterIndex, byte[] value) throws SQLException {
		preparedStatement.setBinaryStream(parameterIndex, new ByteArrayInputStream(value), value.length);
	}

	public void setCharacterStream(int parameterIndex, char[] value) throws SQLException {
		// The length counts chars, not bytes, so a char array of 4 binds 4 characters whatever
		// their encoded size.
		preparedStatement.setCharacterStream(parameterIndex, new CharArrayReader(value), value.length);
	}

	/**
	 * Only a statement made by prepareCachedStatement takes cached records.
	 */
	public int executeCachedUpdate(Map<String, Object>[] cachedRecord) throws SQLException, RemoteException {
		// SQLFeatureNotSupportedException is an SQLException, so the client sees it like any
		// driver error.
		throw new SQLFeatureNotSupportedException("executeCachedUpdate");
	}

	public int[] executeCachedBatch(Map<String, Object>[][] cachedRecords) throws SQLException, RemoteException {
		// Like executeCachedUpdate, this plain prepared statement never runs cached batches.
		throw new SQLFeatureNotSupportedException("executeCachedBatch");
	}

	public void addBatch() throws SQLException {
		// Adds the parameter values set so far to this statement's JDBC batch as one entry.
		preparedStatement.addBatch();
	}

	public void clearParameters() throws SQLException {
		// Clears all bound values at once; under JDBC, values otherwise stay bound across
		// executions.
		preparedStatement.clearParameters();
	}

	public boolean execute() throws SQLException {
		// Returns true when the first result is a result set and false for an update count or no
		// result. The result itself is not returned by this call.
		return preparedStatement.execute();
	}

	public RemoteResultSet executeQuery() throws SQLException, RemoteException {
		// Each query result becomes its own exported remote object. The client gets a stub and
		// reads rows through remote calls, and closing that object unexports it.
		return new ServerSideResultSet(preparedStatement.executeQuery());
	}

	public int executeUpdate() throws SQLException {
		return preparedStatement.executeUpdate();
	}

	public ParameterMetaData getParameterMetaData() throws SQLException {
		// The driver's object is returned as is, so RMI must be able to marshal the driver's
		// class.
		return preparedStatement.getParameterMetaData();
	}

	public void setArray(int parameterIndex, Array value) throws SQLException {
		// From here on each setter forwards its arguments unchanged. Parameter indexes count from
		// 1, and an index outside the statement's markers makes the driver throw SQLException.
		preparedStatement.setArray(parameterIndex, value);
	}

	public void setAsciiStream(int parameterIndex, InputStream stream) throws SQLException {
		// The stream and reader overloads hand the argument to the driver, which reads it when it
		// needs the data, not necessarily during this call.
		preparedStatement.setAsciiStream(parameterIndex, stream);
	}

	public void setAsciiStream(int parameterIndex, InputStream stream, long length) throws SQLException {
		preparedStatement.setAsciiStream(parameterIndex, stream, length);
	}

	public void setBigDecimal(int parameterIndex, BigDecimal value) throws SQLException {
		preparedStatement.setBigDecimal(parameterIndex, value);
	}

	public void setBinaryStream(int parameterIndex, InputStream stream) throws SQLException {
		preparedStatement.setBinaryStream(parameterIndex, stream);
	}

	public void setBinaryStream(int parameterIndex, InputStream stream, long length) throws SQLException {
		preparedStatement.setBinaryStream(parameterIndex, stream, length);
	}

	public void setBlob(int parameterIndex, InputStream stream) throws SQLException {
		preparedStatement.setBlob(parameterIndex, stream);
	}

	public void setBlob(int parameterIndex, InputStream stream, long length) throws SQLException {
		// length is the number of bytes the driver reads for the BLOB, and the driver may throw
		// SQLException when the stream holds a different count.
		preparedStatement.setBlob(parameterIndex, stream, length);
	}

	public void setBlob(int parameterIndex, Blob value) throws SQLException {
		preparedStatement.setBlob(parameterIndex, value);
	}

	public void setBoolean(int parameterIndex, boolean value) throws SQLException {
		preparedStatement.setBoolean(parameterIndex, value);
	}

	public void setByte(int parameterIndex, byte value) throws SQLException {
		preparedStatement.setByte(parameterIndex, value);
	}

	public void setBytes(int parameterIndex, byte[] value) throws SQLException {
		preparedStatement.setBytes(parameterIndex, value);
	}

	public void setCharacterStream(int parameterIndex, Reader reader) throws SQLException {
		preparedStatement.setCharacterStream(parameterIndex, reader);
	}

	public void setCharacterStream(int parameterIndex, Reader reader, long length) throws SQLException {
		preparedStatement.setCharacterStream(parameterIndex, reader, length);
	}

	public void setClob(int parameterIndex, Reader reader) throws SQLException {
		preparedStatement.setClob(parameterIndex, reader);
	}

	public void setClob(int parameterIndex, Reader reader, long length) throws SQLException {
		preparedStatement.setClob(parameterIndex, reader, length);
	}

	public void setClob(int parameterIndex, Clob value) throws SQLException {
		preparedStatement.setClob(parameterIndex, value);
	}

	public void setDate(int parameterIndex, Date value) throws SQLException {
		// Without a Calendar the driver uses the JVM's default time zone, while the next overload
		// uses the calendar's zone instead.
		preparedStatement.setDate(parameterIndex, value);
	}

	public void setDate(int parameterIndex, Date value, Calendar calendar) throws SQLException {
		preparedStatement.setDate(parameterIndex, value, calendar);
	}

	public void setDouble(int parameterIndex, double value) throws SQLException {
		preparedStatement.setDouble(parameterIndex, value);
	}

	public void setFloat(int parameterIndex, float value) throws SQLException {
		preparedStatement.setFloat(parameterIndex, value);
	}

	public void setInt(int parameterIndex, int value) throws SQLException {
		preparedStatement.setInt(parameterIndex, value);
	}

	public void setLong(int parameterIndex, long length) throws SQLException {
		preparedStatement.setLong(parameterIndex, length);
	}

	public void setNCharacterStream(int parameterIndex, Reader reader) throws SQLException {
		preparedStatement.setNCharacterStream(parameterIndex, reader);
	}

	public void setNCharacterStream(int parameterIndex, Reader reader, long length) throws SQLException {
		preparedStatement.setNCharacterStream(parameterIndex, reader, length);
	}

	public void setNClob(int parameterIndex, Reader reader) throws SQLException {
		preparedStatement.setNClob(parameterIndex, reader);
	}

	public void setNClob(int parameterIndex, Reader reader, long length) throws SQLException {
		preparedStatement.setNClob(parameterIndex, reader, length);
	}

	public void setNClob(int parameterIndex, NClob value) throws SQLException {
		preparedStatement.setNClob(parameterIndex, value);
	}

	public void setNString(int parameterIndex, String value) throws SQLException {
		// This is for NCHAR, NVARCHAR and LONGNVARCHAR parameters, and the driver converts the
		// value to the national character set.
		preparedStatement.setNString(parameterIndex, value);
	}

	public void setNull(int parameterIndex, int sqlType) throws SQLException {
		// sqlType is a java.sql.Types code. The typeName overload below serves user-defined and
		// REF types, where the code alone does not name the type.
		preparedStatement.setNull(parameterIndex, sqlType);
	}

	public void setNull(int parameterIndex, int sqlType, String typeName) throws SQLException {
		preparedStatement.setNull(parameterIndex, sqlType, typeName);
	}

	public void setObject(int parameterIndex, Object value) throws SQLException {
		// The driver picks the SQL type from the Java class of the value, and the overloads below
		// fix the type with targetSqlType.
		preparedStatement.setObject(parameterIndex, value);
	}

	public void setObject(int parameterIndex, Object value, int targetSqlType) throws SQLException {
		preparedStatement.setObject(parameterIndex, value, targetSqlType);
	}

	public void setObject(int parameterIndex, Object value, int targetSqlType, int scaleOrLength) throws SQLException {
		// scaleOrLength gives the digits after the point for DECIMAL and NUMERIC, and the length
		// for stream or reader values; other types ignore it.
		preparedStatement.setObject(parameterIndex, value, targetSqlType, scaleOrLength);
	}

	public void setRef(int parameterIndex, Ref value) throws SQLException {
		preparedStatement.setRef(parameterIndex, value);
	}

	public void setRowId(int parameterIndex, RowId value) throws SQLException {
		preparedStatement.setRowId(parameterIndex, value);
	}

	public void setSQLXML(int parameterIndex, SQLXML value) throws SQLException {
		preparedStatement.setSQLXML(parameterIndex, value);
	}

	public void setShort(int parameterIndex, short value) throws SQLException {
		preparedStatement.setShort(parameterIndex, value);
	}

	public void setString(int parameterIndex, String value) throws SQLException {
		preparedStatement.setString(parameterIndex, value);
	}

	public void setTime(int parameterIndex, Time value) throws SQLException {
		preparedStatement.setTime(parameterIndex, value);
	}

	public void setTime(int parameterIndex, Time value, Calendar calendar) throws SQLException {
		// The Calendar supplies the time zone the driver uses to build the SQL value, and
		// setTimestamp with a Calendar below works the same way.
		preparedStatement.setTime(parameterIndex, value, calendar);
	}

	public void setTimestamp(int parameterIndex, Timestamp value) throws SQLException {
		preparedStatement.setTimestamp(parameterIndex, value);
	}

	public void setTimestamp(int parameterIndex, Timestamp value, Calendar calendar) throws SQLException {
		preparedStatement.setTimestamp(parameterIndex, value, calendar);
	}

	public void setURL(int parameterIndex, URL value) throws SQLException {
		// The driver converts the URL to an SQL DATALINK value.
		preparedStatement.setURL(parameterIndex, value);
	}

}
