/*
 * Declares a prepared statement that is driven through remote calls: callers bind values by
 * parameter index with the setters, then run the statement with execute, executeQuery or
 * executeUpdate, or queue rows with addBatch. Each operation can fail in two ways, with
 * SQLException from the database work or RemoteException from the remote call itself. The two
 * cached methods take all of a statement's parameter values at once as maps, so one call both
 * binds and executes.
 */
package com.zenlatix.jdbcproxy.remote;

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
import java.sql.Ref;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

public interface RemotePreparedStatement extends RemoteStatement{

	/**
	 * This overload and the byte-array stream setters below take the whole content as a single
	 * array; the cached path in the server implementation binds codes 0, 1 and 2 through them.
	 */
	void setCharacterStream(int parameterIndex, char[] value)
			throws SQLException, RemoteException;

	void setAsciiStream(int parameterIndex, byte[] value) throws SQLException,
			RemoteException;

	void setBinaryStream(int parameterIndex, byte[] value) throws SQLException,
			RemoteException;

	/**
	 * Queues the values bound so far as one batch entry; the server's executeCachedBatch calls
	 * this once per record.
	 */
	void addBatch() throws SQLException, RemoteException;

	void clearParameters() throws SQLException, RemoteException;

	/**
	 * As in JDBC, true means the result is a result set, and false means an update count or no
	 * result.
	 */
	boolean execute() throws SQLException, RemoteException;

	/**
	 * Returns the remote counterpart RemoteResultSet rather than a java.sql.ResultSet.
	 */
	RemoteResultSet executeQuery() throws SQLException, RemoteException;

	int executeUpdate() throws SQLException, RemoteException;

	void setArray(int parameterIndex, Array value) throws SQLException,
			RemoteException;

	void setBigDecimal(int parameterIndex, BigDecimal value)
			throws SQLException, RemoteException;

	void setBlob(int parameterIndex, Blob value) throws SQLException,
			RemoteException;

	void setBoolean(int parameterIndex, boolean value) throws SQLException,
			RemoteException;

	void setByte(int parameterIndex, byte value) throws SQLException,
			RemoteException;

	void setBytes(int parameterIndex, byte[] value) throws SQLException,
			RemoteException;

	void setClob(int parameterIndex, Clob value) throws SQLException,
			RemoteException;

	void setDate(int parameterIndex, Date value) throws SQLException,
			RemoteException;

	/**
	 * The Calendar supplies the time zone the driver uses to build the value, as with the matching
	 * JDBC method; the Calendar overloads of setTime and setTimestamp work the same way.
	 */
	void setDate(int parameterIndex, Date value, Calendar calendar)
			throws SQLException, RemoteException;

	void setDouble(int parameterIndex, double value) throws SQLException,
			RemoteException;

	void setFloat(int parameterIndex, float value) throws SQLException,
			RemoteException;

	void setInt(int parameterIndex, int value) throws SQLException,
			RemoteException;

	void setLong(int parameterIndex, long value) throws SQLException,
			RemoteException;

	/**
	 * sqlType is a java.sql.Types code; for code 15 the cached path passes the map's SQL_TYPE
	 * entry here.
	 */
	void setNull(int parameterIndex, int sqlType) throws SQLException,
			RemoteException;

	void setNull(int parameterIndex, int sqlType, String typeName)
			throws SQLException, RemoteException;

	void setObject(int parameterIndex, Object value) throws SQLException,
			RemoteException;

	/**
	 * For code 16 the cached path uses this overload, with SQL_TYPE as the target type.
	 */
	void setObject(int parameterIndex, Object value, int targetSqlType)
			throws SQLException, RemoteException;

	/**
	 * scaleOrLength is the number of digits after the decimal point for DECIMAL or NUMERIC
	 * targets, and the length for stream or reader values.
	 */
	void setObject(int parameterIndex, Object value, int targetSqlType,
			int scaleOrLength) throws SQLException, RemoteException;

	void setRef(int parameterIndex, Ref value) throws SQLException,
			RemoteException;

	void setShort(int parameterIndex, short value) throws SQLException,
			RemoteException;

	void setString(int parameterIndex, String value) throws SQLException,
			RemoteException;

	void setTime(int parameterIndex, Time value) throws SQLException,
			RemoteException;

	void setTime(int parameterIndex, Time value, Calendar calendar)
			throws SQLException, RemoteException;

	void setTimestamp(int parameterIndex, Timestamp value) throws SQLException,
			RemoteException;

	void setTimestamp(int parameterIndex, Timestamp value, Calendar calendar)
			throws SQLException, RemoteException;

	ParameterMetaData getParameterMetaData() throws SQLException,
			RemoteException;

	void setURL(int parameterIndex, URL value) throws SQLException,
			RemoteException;

	void setAsciiStream(int parameterIndex, InputStream stream)
			throws SQLException, RemoteException;

	/**
	 * The long length gives how many bytes or characters to read; the overloads without a length
	 * read the stream to its end.
	 */
	void setAsciiStream(int parameterIndex, InputStream stream, long length)
			throws SQLException, RemoteException;

	void setBinaryStream(int parameterIndex, InputStream stream)
			throws SQLException, RemoteException;

	void setBinaryStream(int parameterIndex, InputStream stream, long length)
			throws SQLException, RemoteException;

	void setBlob(int parameterIndex, InputStream stream) throws SQLException,
			RemoteException;

	void setBlob(int parameterIndex, InputStream stream, long length)
			throws SQLException, RemoteException;

	void setCharacterStream(int parameterIndex, Reader reader)
			throws SQLException, RemoteException;

	void setCharacterStream(int parameterIndex, Reader reader, long length)
			throws SQLException, RemoteException;

	void setClob(int parameterIndex, Reader reader) throws SQLException,
			RemoteException;

	void setClob(int parameterIndex, Reader reader, long length)
			throws SQLException, RemoteException;

	void setNCharacterStream(int parameterIndex, Reader reader)
			throws SQLException, RemoteException;

	void setNCharacterStream(int parameterIndex, Reader reader, long length)
			throws SQLException, RemoteException;

	void setNClob(int parameterIndex, NClob value) throws SQLException,
			RemoteException;

	void setNClob(int parameterIndex, Reader reader) throws SQLException,
			RemoteException;

	void setNClob(int parameterIndex, Reader reader, long length)
			throws SQLException, RemoteException;

	void setNString(int parameterIndex, String value) throws SQLException,
			RemoteException;

	void setRowId(int parameterIndex, RowId value) throws SQLException,
			RemoteException;

	void setSQLXML(int parameterIndex, SQLXML value) throws SQLException,
			RemoteException;

	/**
	 * Each element is one record, and each record is an array of per-parameter maps; the server
	 * implementation binds and adds every record in order, then returns what executeBatch reports,
	 * or an empty array for null or empty input.
	 */
	int[] executeCachedBatch(Map<String, Object>[][] cachedRecords)
			throws SQLException, RemoteException;

	/**
	 * Binds one record of per-parameter maps and returns executeUpdate's count; the server
	 * implementation returns 0 without executing for null or empty input.
	 */
	int executeCachedUpdate(Map<String, Object>[] cachedRecord)
			throws SQLException, RemoteException;

}
