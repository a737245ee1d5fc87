/*
 * Runs on the server behind a remote callable statement. Each method passes its arguments
 * unchanged to the wrapped CallableStatement and returns its result, which RMI then marshals back
 * to the client. The same statement object also goes to the superclass constructor, and registered
 * out parameters and the last value read live in that one statement. An SQLException from the
 * driver propagates unchanged; SQLException is Serializable, so the client receives a copy of it.
 */
package com.zenlatix.jdbcproxy.server;

import com.zenlatix.jdbcproxy.remote.RemoteCallableStatement;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.rmi.RemoteException;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

/**
 * Server side of a remote CallableStatement: out parameters and the setters by name.
 */
public class ServerSideCallableStatement extends ServerSidePreparedStatement implements RemoteCallableStatement {
	/**
	 * Fixes the serialization version identifier, so Java serialization does not derive one from
	 * the class's members.
	 */
	private static final long serialVersionUID = 8120404733316400912L;

	/**
	 * Typed as CallableStatement so the out-parameter and by-name methods need no cast; it refers
	 * to the same object given to the superclass.
	 */
	private final CallableStatement callableStatement;

	/**
	 * Package-private, so only code in the server package can create one; the connection is passed
	 * through to the superclass.
	 */
	ServerSideCallableStatement(ServerSideConnection connection, CallableStatement callableStatement)
			throws RemoteException {
		super(connection, callableStatement);
		this.callableStatement = callableStatement;
	}

	/**
	 * The driver's Array is returned as is; RMI then marshals it, so the client gets it only if
	 * its class is Serializable or remote.
	 */
	public Array getArray(int parameterIndex) throws SQLException {
		return callableStatement.getArray(parameterIndex);
	}

	public Array getArray(String parameterName) throws SQLException {
		return callableStatement.getArray(parameterName);
	}

	/**
	 * Null for SQL NULL goes back to the client as null.
	 */
	public BigDecimal getBigDecimal(int parameterIndex) throws SQLException {
		return callableStatement.getBigDecimal(parameterIndex);
	}

	public BigDecimal getBigDecimal(String parameterName) throws SQLException {
		return callableStatement.getBigDecimal(parameterName);
	}

	public Blob getBlob(int parameterIndex) throws SQLException {
		return callableStatement.getBlob(parameterIndex);
	}

	public Blob getBlob(String parameterName) throws SQLException {
		return callableStatement.getBlob(parameterName);
	}

	/**
	 * Returns false for SQL NULL; the client's wasNull call, answered by this same statement,
	 * tells the two apart.
	 */
	public boolean getBoolean(int parameterIndex) throws SQLException {
		return callableStatement.getBoolean(parameterIndex);
	}

	public boolean getBoolean(String parameterName) throws SQLException {
		return callableStatement.getBoolean(parameterName);
	}

	public byte getByte(int parameterIndex) throws SQLException {
		return callableStatement.getByte(parameterIndex);
	}

	public byte getByte(String parameterName) throws SQLException {
		return callableStatement.getByte(parameterName);
	}

	/**
	 * The whole array is sent in one reply, so a large value is held in memory on both hosts
	 * during the call.
	 */
	public byte[] getBytes(int parameterIndex) throws SQLException {
		return callableStatement.getBytes(parameterIndex);
	}

	public byte[] getBytes(String parameterName) throws SQLException {
		return callableStatement.getBytes(parameterName);
	}

	/**
	 * Passed back without being read here; whether it reaches the client depends on marshalling
	 * its class.
	 */
	public Reader getCharacterStream(int parameterIndex) throws SQLException {
		return callableStatement.getCharacterStream(parameterIndex);
	}

	public Reader getCharacterStream(String parameterName) throws SQLException {
		return callableStatement.getCharacterStream(parameterName);
	}

	public Clob getClob(int parameterIndex) throws SQLException {
		return callableStatement.getClob(parameterIndex);
	}

	public Clob getClob(String parameterName) throws SQLException {
		return callableStatement.getClob(parameterName);
	}

	public Date getDate(int parameterIndex) throws SQLException {
		return callableStatement.getDate(parameterIndex);
	}

	/**
	 * The Calendar is the copy RMI delivered from the client, so any change the driver makes to it
	 * stays on the server.
	 */
	public Date getDate(int parameterIndex, Calendar calendar) throws SQLException {
		return callableStatement.getDate(parameterIndex, calendar);
	}

	/**
	 * By-name reads are resolved by the server's driver against the called procedure's parameters.
	 */
	public Date getDate(String parameterName) throws SQLException {
		return callableStatement.getDate(parameterName);
	}

	public Date getDate(String parameterName, Calendar calendar) throws SQLException {
		return callableStatement.getDate(parameterName, calendar);
	}

	public double getDouble(int parameterIndex) throws SQLException {
		return callableStatement.getDouble(parameterIndex);
	}

	public double getDouble(String parameterName) throws SQLException {
		return callableStatement.getDouble(parameterName);
	}

	public float getFloat(int parameterIndex) throws SQLException {
		return callableStatement.getFloat(parameterIndex);
	}

	public float getFloat(String parameterName) throws SQLException {
		return callableStatement.getFloat(parameterName);
	}

	/**
	 * Returns 0 for SQL NULL, the same convention as the other primitive getters.
	 */
	public int getInt(int parameterIndex) throws SQLException {
		return callableStatement.getInt(parameterIndex);
	}

	public int getInt(String parameterName) throws SQLException {
		return callableStatement.getInt(parameterName);
	}

	public long getLong(int parameterIndex) throws SQLException {
		return callableStatement.getLong(parameterIndex);
	}

	public long getLong(String parameterName) throws SQLException {
		return callableStatement.getLong(parameterName);
	}

	public Reader getNCharacterStream(int parameterIndex) throws SQLException {
		return callableStatement.getNCharacterStream(parameterIndex);
	}

	public Reader getNCharacterStream(String parameterName) throws SQLException {
		return callableStatement.getNCharacterStream(parameterName);
	}

	public NClob getNClob(int parameterIndex) throws SQLException {
		return callableStatement.getNClob(parameterIndex);
	}

	public NClob getNClob(String parameterName) throws SQLException {
		return callableStatement.getNClob(parameterName);
	}

	public String getNString(int parameterIndex) throws SQLException {
		return callableStatement.getNString(parameterIndex);
	}

	public String getNString(String parameterName) throws SQLException {
		return callableStatement.getNString(parameterName);
	}

	/**
	 * The returned object must be unmarshalled on the client, so its class has to be available
	 * there too.
	 */
	public Object getObject(int parameterIndex) throws SQLException {
		return callableStatement.getObject(parameterIndex);
	}

	/**
	 * The map came from the client by marshalling, so its classes were loaded on the server before
	 * this call runs.
	 */
	public Object getObject(int parameterIndex, Map<String, Class<?>> map) throws SQLException {
		return callableStatement.getObject(parameterIndex, map);
	}

	public Object getObject(String parameterName) throws SQLException {
		return callableStatement.getObject(parameterName);
	}

	public Object getObject(String parameterName, Map<String, Class<?>> map) throws SQLException {
		return callableStatement.getObject(parameterName, map);
	}

	/**
	 * A Ref names a structured value in the database; it is returned unchanged and marshalled like
	 * every other result.
	 */
	public Ref getRef(int parameterIndex) throws SQLException {
		return callableStatement.getRef(parameterIndex);
	}

	public Ref getRef(String parameterName) throws SQLException {
		return callableStatement.getRef(parameterName);
	}

	public RowId getRowId(int parameterIndex) throws SQLException {
		return callableStatement.getRowId(parameterIndex);
	}

	public RowId getRowId(String parameterName) throws SQLException {
		return callableStatement.getRowId(parameterName);
	}

	public SQLXML getSQLXML(int parameterIndex) throws SQLException {
		return callableStatement.getSQLXML(parameterIndex);
	}

	public SQLXML getSQLXML(String parameterName) throws SQLException {
		return callableStatement.getSQLXML(parameterName);
	}

	public short getShort(int parameterIndex) throws SQLException {
		return callableStatement.getShort(parameterIndex);
	}

	public short getShort(String parameterName) throws SQLException {
		return callableStatement.getShort(parameterName);
	}

	public String getString(int parameterIndex) throws SQLException {
		return callableStatement.getString(parameterIndex);
	}

	public String getString(String parameterName) throws SQLException {
		return callableStatement.getString(parameterName);
	}

	public Time getTime(int parameterIndex) throws SQLException {
		return callableStatement.getTime(parameterIndex);
	}

	public Time getTime(int parameterIndex, Calendar calendar) throws SQLException {
		return callableStatement.getTime(parameterIndex, calendar);
	}

	public Time getTime(String parameterName) throws SQLException {
		return callableStatement.getTime(parameterName);
	}

	public Time getTime(String parameterName, Calendar calendar) throws SQLException {
		return callableStatement.getTime(parameterName, calendar);
	}

	public Timestamp getTimestamp(int parameterIndex) throws SQLException {
		return callableStatement.getTimestamp(parameterIndex);
	}

	public Timestamp getTimestamp(int parameterIndex, Calendar calendar) throws SQLException {
		return callableStatement.getTimestamp(parameterIndex, calendar);
	}

	public Timestamp getTimestamp(String parameterName) throws SQLException {
		return callableStatement.getTimestamp(parameterName);
	}

	/**
	 * The calendar copy decides the zone used to build the Timestamp, which travels back as a new
	 * object.
	 */
	public Timestamp getTimestamp(String parameterName, Calendar calendar) throws SQLException {
		return callableStatement.getTimestamp(parameterName, calendar);
	}

	public URL getURL(int parameterIndex) throws SQLException {
		return callableStatement.getURL(parameterIndex);
	}

	public URL getURL(String parameterName) throws SQLException {
		return callableStatement.getURL(parameterName);
	}

	/**
	 * The type code is a java.sql.Types constant; registration has to reach the driver before
	 * execution, since the getters above read values the execution produced.
	 */
	public void registerOutParameter(int parameterIndex, int sqlType) throws SQLException {
		callableStatement.registerOutParameter(parameterIndex, sqlType);
	}

	/**
	 * scale counts digits after the decimal point for NUMERIC and DECIMAL out parameters.
	 */
	public void registerOutParameter(int parameterIndex, int sqlType, int scale) throws SQLException {
		callableStatement.registerOutParameter(parameterIndex, sqlType, scale);
	}

	/**
	 * typeName is the fully qualified SQL name of a user-defined or REF type.
	 */
	public void registerOutParameter(int parameterIndex, int sqlType, String typeName) throws SQLException {
		callableStatement.registerOutParameter(parameterIndex, sqlType, typeName);
	}

	/**
	 * A parameter registered by name is read back with the String-keyed getters above.
	 */
	public void registerOutParameter(String parameterName, int sqlType) throws SQLException {
		callableStatement.registerOutParameter(parameterName, sqlType);
	}

	public void registerOutParameter(String parameterName, int sqlType, int scale) throws SQLException {
		callableStatement.registerOutParameter(parameterName, sqlType, scale);
	}

	public void registerOutParameter(String parameterName, int sqlType, String typeName) throws SQLException {
		callableStatement.registerOutParameter(parameterName, sqlType, typeName);
	}

	/**
	 * The stream is the object RMI unmarshalled for this call; the driver may read it now or when
	 * the statement executes.
	 */
	public void setAsciiStream(String parameterName, InputStream stream) throws SQLException {
		callableStatement.setAsciiStream(parameterName, stream);
	}

	/**
	 * The int and long lengths go to the matching driver overload, so the width the client chose
	 * reaches the driver unchanged.
	 */
	public void setAsciiStream(String parameterName, InputStream stream, int length) throws SQLException {
		callableStatement.setAsciiStream(parameterName, stream, length);
	}

	public void setAsciiStream(String parameterName, InputStream stream, long length) throws SQLException {
		callableStatement.setAsciiStream(parameterName, stream, length);
	}

	public void setBigDecimal(String parameterName, BigDecimal value) throws SQLException {
		callableStatement.setBigDecimal(parameterName, value);
	}

	/**
	 * With no length the driver reads the stream as needed until it ends.
	 */
	public void setBinaryStream(String parameterName, InputStream stream) throws SQLException {
		callableStatement.setBinaryStream(parameterName, stream);
	}

	public void setBinaryStream(String parameterName, InputStream stream, int length) throws SQLException {
		callableStatement.setBinaryStream(parameterName, stream, length);
	}

	public void setBinaryStream(String parameterName, InputStream stream, long length) throws SQLException {
		callableStatement.setBinaryStream(parameterName, stream, length);
	}

	public void setBlob(String parameterName, InputStream stream) throws SQLException {
		callableStatement.setBlob(parameterName, stream);
	}

	public void setBlob(String parameterName, InputStream stream, long length) throws SQLException {
		callableStatement.setBlob(parameterName, stream, length);
	}

	/**
	 * The Blob is passed to the driver as RMI delivered it, and it need not be the driver's own
	 * Blob class.
	 */
	public void setBlob(String parameterName, Blob value) throws SQLException {
		callableStatement.setBlob(parameterName, value);
	}

	public void setBoolean(String parameterName, boolean value) throws SQLException {
		callableStatement.setBoolean(parameterName, value);
	}

	public void setByte(String parameterName, byte value) throws SQLException {
		callableStatement.setByte(parameterName, value);
	}

	/**
	 * The array is the client's value as RMI copied it, so later changes on the client do not
	 * affect the bound value.
	 */
	public void setBytes(String parameterName, byte[] value) throws SQLException {
		callableStatement.setBytes(parameterName, value);
	}

	public void setCharacterStream(String parameterName, Reader reader) throws SQLException {
		callableStatement.setCharacterStream(parameterName, reader);
	}

	public void setCharacterStream(String parameterName, Reader reader, int length) throws SQLException {
		callableStatement.setCharacterStream(parameterName, reader, length);
	}

	public void setCharacterStream(String parameterName, Reader reader, long length) throws SQLException {
		callableStatement.setCharacterStream(parameterName, reader, length);
	}

	/**
	 * The driver reads the Reader as needed; its end marks the end of the value.
	 */
	public void setClob(String parameterName, Reader reader) throws SQLException {
		callableStatement.setClob(parameterName, reader);
	}

	public void setClob(String parameterName, Reader reader, long length) throws SQLException {
		callableStatement.setClob(parameterName, reader, length);
	}

	public void setClob(String parameterName, Clob value) throws SQLException {
		callableStatement.setClob(parameterName, value);
	}

	/**
	 * Without a Calendar the driver uses the server JVM's default time zone, which may differ from
	 * the client's.
	 */
	public void setDate(String parameterName, Date value) throws SQLException {
		callableStatement.setDate(parameterName, value);
	}

	public void setDate(String parameterName, Date value, Calendar calendar) throws SQLException {
		callableStatement.setDate(parameterName, value, calendar);
	}

	public void setDouble(String parameterName, double value) throws SQLException {
		callableStatement.setDouble(parameterName, value);
	}

	public void setFloat(String parameterName, float value) throws SQLException {
		callableStatement.setFloat(parameterName, value);
	}

	public void setInt(String parameterName, int value) throws SQLException {
		callableStatement.setInt(parameterName, value);
	}

	public void setLong(String parameterName, long value) throws SQLException {
		callableStatement.setLong(parameterName, value);
	}

	public void setNCharacterStream(String parameterName, Reader reader) throws SQLException {
		callableStatement.setNCharacterStream(parameterName, reader);
	}

	public void setNCharacterStream(String parameterName, Reader reader, long length) throws SQLException {
		callableStatement.setNCharacterStream(parameterName, reader, length);
	}

	public void setNClob(String parameterName, Reader reader) throws SQLException {
		callableStatement.setNClob(parameterName, reader);
	}

	public void setNClob(String parameterName, Reader reader, long length) throws SQLException {
		callableStatement.setNClob(parameterName, reader, length);
	}

	public void setNClob(String parameterName, NClob value) throws SQLException {
		callableStatement.setNClob(parameterName, value);
	}

	/**
	 * National-character variant; the driver converts the String to the national character set.
	 */
	public void setNString(String parameterName, String value) throws SQLException {
		callableStatement.setNString(parameterName, value);
	}

	/**
	 * sqlType is the java.sql.Types code the driver needs to send a typed NULL.
	 */
	public void setNull(String parameterName, int sqlType) throws SQLException {
		callableStatement.setNull(parameterName, sqlType);
	}

	public void setNull(String parameterName, int sqlType, String typeName) throws SQLException {
		callableStatement.setNull(parameterName, sqlType, typeName);
	}

	/**
	 * The driver picks the SQL type from the Java class of the value it received.
	 */
	public void setObject(String parameterName, Object value) throws SQLException {
		callableStatement.setObject(parameterName, value);
	}

	public void setObject(String parameterName, Object value, int targetSqlType) throws SQLException {
		callableStatement.setObject(parameterName, value, targetSqlType);
	}

	/**
	 * scaleOrLength is the scale for DECIMAL and NUMERIC targets and the length for stream and
	 * reader values.
	 */
	public void setObject(String parameterName, Object value, int targetSqlType, int scaleOrLength) throws SQLException {
		callableStatement.setObject(parameterName, value, targetSqlType, scaleOrLength);
	}

	public void setRowId(String parameterName, RowId value) throws SQLException {
		callableStatement.setRowId(parameterName, value);
	}

	public void setSQLXML(String parameterName, SQLXML value) throws SQLException {
		callableStatement.setSQLXML(parameterName, value);
	}

	public void setShort(String parameterName, short value) throws SQLException {
		callableStatement.setShort(parameterName, value);
	}

	/**
	 * The driver resolves the name; a driver without named-parameter support throws
	 * SQLFeatureNotSupportedException, which reaches the client.
	 */
	public void setString(String parameterName, String value) throws SQLException {
		callableStatement.setString(parameterName, value);
	}

	public void setTime(String parameterName, Time value) throws SQLException {
		callableStatement.setTime(parameterName, value);
	}

	public void setTime(String parameterName, Time value, Calendar calendar) throws SQLException {
		callableStatement.setTime(parameterName, value, calendar);
	}

	public void setTimestamp(String parameterName, Timestamp value) throws SQLException {
		callableStatement.setTimestamp(parameterName, value);
	}

	/**
	 * The Calendar is the client's copy; its zone is applied here, on the server.
	 */
	public void setTimestamp(String parameterName, Timestamp value, Calendar calendar) throws SQLException {
		callableStatement.setTimestamp(parameterName, value, calendar);
	}

	/**
	 * The URL arrives as a Serializable copy of the client's.
	 */
	public void setURL(String parameterName, URL value) throws SQLException {
		callableStatement.setURL(parameterName, value);
	}

	/**
	 * Answers about the last out parameter read through this statement. It is meaningful only when
	 * the client calls it right after that getter, with no other read of this statement in
	 * between.
	 */
	public boolean wasNull() throws SQLException {
		return callableStatement.wasNull();
	}

}
