/*
 * Declares what a client can do with a stored-procedure call held on the server: register and read
 * out parameters by 1-based index or by name, and bind inputs by name. Each method has the name
 * and parameters of its CallableStatement counterpart and also declares RemoteException, so
 * callers handle a transport failure apart from a database error. Arguments and results cross the
 * network by RMI marshalling, so every call is a round trip and each non-primitive value passed or
 * returned must be Serializable or remote for the call to complete.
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
import java.sql.Ref;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

/**
 * Remote counterpart of CallableStatement: the out parameters and the setters by parameter name.
 */
public interface RemoteCallableStatement extends RemotePreparedStatement {

	/**
	 * Valid only for a parameter registered with registerOutParameter and read after the statement
	 * has executed; indexes start at 1.
	 */
	Array getArray(int parameterIndex) throws SQLException, RemoteException;

	Array getArray(String parameterName) throws SQLException, RemoteException;

	BigDecimal getBigDecimal(int parameterIndex) throws SQLException, RemoteException;

	BigDecimal getBigDecimal(String parameterName) throws SQLException, RemoteException;

	Blob getBlob(int parameterIndex) throws SQLException, RemoteException;

	Blob getBlob(String parameterName) throws SQLException, RemoteException;

	/**
	 * Returns false for SQL NULL, so a client that must tell NULL from false follows up with
	 * wasNull, which costs a second round trip.
	 */
	boolean getBoolean(int parameterIndex) throws SQLException, RemoteException;

	boolean getBoolean(String parameterName) throws SQLException, RemoteException;

	byte getByte(int parameterIndex) throws SQLException, RemoteException;

	byte getByte(String parameterName) throws SQLException, RemoteException;

	/**
	 * The whole array comes back in one reply.
	 */
	byte[] getBytes(int parameterIndex) throws SQLException, RemoteException;

	byte[] getBytes(String parameterName) throws SQLException, RemoteException;

	/**
	 * Returned by marshalling, so the server driver's Reader reaches the client only if it is
	 * Serializable or remote.
	 */
	Reader getCharacterStream(int parameterIndex) throws SQLException, RemoteException;

	Reader getCharacterStream(String parameterName) throws SQLException, RemoteException;

	Clob getClob(int parameterIndex) throws SQLException, RemoteException;

	Clob getClob(String parameterName) throws SQLException, RemoteException;

	Date getDate(int parameterIndex) throws SQLException, RemoteException;

	/**
	 * The Calendar is marshalled to the server, so the server-side driver applies its time zone to
	 * a copy of it.
	 */
	Date getDate(int parameterIndex, Calendar calendar) throws SQLException, RemoteException;

	Date getDate(String parameterName) throws SQLException, RemoteException;

	Date getDate(String parameterName, Calendar calendar) throws SQLException, RemoteException;

	double getDouble(int parameterIndex) throws SQLException, RemoteException;

	double getDouble(String parameterName) throws SQLException, RemoteException;

	float getFloat(int parameterIndex) throws SQLException, RemoteException;

	float getFloat(String parameterName) throws SQLException, RemoteException;

	int getInt(int parameterIndex) throws SQLException, RemoteException;

	int getInt(String parameterName) throws SQLException, RemoteException;

	long getLong(int parameterIndex) throws SQLException, RemoteException;

	long getLong(String parameterName) throws SQLException, RemoteException;

	/**
	 * National-character variant, with the same marshalling condition as getCharacterStream.
	 */
	Reader getNCharacterStream(int parameterIndex) throws SQLException, RemoteException;

	Reader getNCharacterStream(String parameterName) throws SQLException, RemoteException;

	NClob getNClob(int parameterIndex) throws SQLException, RemoteException;

	NClob getNClob(String parameterName) throws SQLException, RemoteException;

	String getNString(int parameterIndex) throws SQLException, RemoteException;

	String getNString(String parameterName) throws SQLException, RemoteException;

	Object getObject(int parameterIndex) throws SQLException, RemoteException;

	/**
	 * The type map is marshalled as well, so the classes it names are resolved on the server.
	 */
	Object getObject(int parameterIndex, Map<String, Class<?>> map) throws SQLException, RemoteException;

	Object getObject(String parameterName) throws SQLException, RemoteException;

	Object getObject(String parameterName, Map<String, Class<?>> map) throws SQLException, RemoteException;

	Ref getRef(int parameterIndex) throws SQLException, RemoteException;

	Ref getRef(String parameterName) throws SQLException, RemoteException;

	RowId getRowId(int parameterIndex) throws SQLException, RemoteException;

	RowId getRowId(String parameterName) throws SQLException, RemoteException;

	SQLXML getSQLXML(int parameterIndex) throws SQLException, RemoteException;

	SQLXML getSQLXML(String parameterName) throws SQLException, RemoteException;

	short getShort(int parameterIndex) throws SQLException, RemoteException;

	short getShort(String parameterName) throws SQLException, RemoteException;

	String getString(int parameterIndex) throws SQLException, RemoteException;

	String getString(String parameterName) throws SQLException, RemoteException;

	Time getTime(int parameterIndex) throws SQLException, RemoteException;

	Time getTime(int parameterIndex, Calendar calendar) throws SQLException, RemoteException;

	Time getTime(String parameterName) throws SQLException, RemoteException;

	Time getTime(String parameterName, Calendar calendar) throws SQLException, RemoteException;

	Timestamp getTimestamp(int parameterIndex) throws SQLException, RemoteException;

	Timestamp getTimestamp(int parameterIndex, Calendar calendar) throws SQLException, RemoteException;

	Timestamp getTimestamp(String parameterName) throws SQLException, RemoteException;

	Timestamp getTimestamp(String parameterName, Calendar calendar) throws SQLException, RemoteException;

	/**
	 * java.net.URL is Serializable, so the client receives a copy.
	 */
	URL getURL(int parameterIndex) throws SQLException, RemoteException;

	URL getURL(String parameterName) throws SQLException, RemoteException;

	/**
	 * sqlType is a java.sql.Types constant; registration must come before the statement executes
	 * for the getters above to have a value to read.
	 */
	void registerOutParameter(int parameterIndex, int sqlType) throws SQLException, RemoteException;

	/**
	 * scale is the number of digits right of the decimal point, used for NUMERIC and DECIMAL.
	 */
	void registerOutParameter(int parameterIndex, int sqlType, int scale) throws SQLException, RemoteException;

	/**
	 * typeName is the fully qualified SQL name, used for user-defined and REF types.
	 */
	void registerOutParameter(int parameterIndex, int sqlType, String typeName) throws SQLException, RemoteException;

	/**
	 * Same registration, keyed by the procedure's parameter name instead of its position.
	 */
	void registerOutParameter(String parameterName, int sqlType) throws SQLException, RemoteException;

	void registerOutParameter(String parameterName, int sqlType, int scale) throws SQLException, RemoteException;

	void registerOutParameter(String parameterName, int sqlType, String typeName) throws SQLException, RemoteException;

	/**
	 * The stream is an argument of a remote call, so it is marshalled before the server's driver
	 * reads it; without a length the driver reads to the end.
	 */
	void setAsciiStream(String parameterName, InputStream stream) throws SQLException, RemoteException;

	/**
	 * length is the number of bytes in the stream; the int and long forms mirror the two JDBC
	 * overloads.
	 */
	void setAsciiStream(String parameterName, InputStream stream, int length) throws SQLException, RemoteException;

	void setAsciiStream(String parameterName, InputStream stream, long length) throws SQLException, RemoteException;

	void setBigDecimal(String parameterName, BigDecimal value) throws SQLException, RemoteException;

	void setBinaryStream(String parameterName, InputStream stream) throws SQLException, RemoteException;

	void setBinaryStream(String parameterName, InputStream stream, int length) throws SQLException, RemoteException;

	void setBinaryStream(String parameterName, InputStream stream, long length) throws SQLException, RemoteException;

	void setBlob(String parameterName, InputStream stream) throws SQLException, RemoteException;

	void setBlob(String parameterName, InputStream stream, long length) throws SQLException, RemoteException;

	void setBlob(String parameterName, Blob value) throws SQLException, RemoteException;

	void setBoolean(String parameterName, boolean value) throws SQLException, RemoteException;

	void setByte(String parameterName, byte value) throws SQLException, RemoteException;

	/**
	 * The array is marshalled as a copy, so changes the caller makes after the call do not reach
	 * the server.
	 */
	void setBytes(String parameterName, byte[] value) throws SQLException, RemoteException;

	void setCharacterStream(String parameterName, Reader reader) throws SQLException, RemoteException;

	void setCharacterStream(String parameterName, Reader reader, int length) throws SQLException, RemoteException;

	void setCharacterStream(String parameterName, Reader reader, long length) throws SQLException, RemoteException;

	void setClob(String parameterName, Reader reader) throws SQLException, RemoteException;

	void setClob(String parameterName, Reader reader, long length) throws SQLException, RemoteException;

	void setClob(String parameterName, Clob value) throws SQLException, RemoteException;

	/**
	 * The Date is copied to the server, and without a Calendar the server JVM's default time zone
	 * applies when the driver builds the value.
	 */
	void setDate(String parameterName, Date value) throws SQLException, RemoteException;

	void setDate(String parameterName, Date value, Calendar calendar) throws SQLException, RemoteException;

	void setDouble(String parameterName, double value) throws SQLException, RemoteException;

	void setFloat(String parameterName, float value) throws SQLException, RemoteException;

	void setInt(String parameterName, int value) throws SQLException, RemoteException;

	void setLong(String parameterName, long value) throws SQLException, RemoteException;

	void setNCharacterStream(String parameterName, Reader reader) throws SQLException, RemoteException;

	void setNCharacterStream(String parameterName, Reader reader, long length) throws SQLException, RemoteException;

	void setNClob(String parameterName, Reader reader) throws SQLException, RemoteException;

	void setNClob(String parameterName, Reader reader, long length) throws SQLException, RemoteException;

	void setNClob(String parameterName, NClob value) throws SQLException, RemoteException;

	void setNString(String parameterName, String value) throws SQLException, RemoteException;

	/**
	 * sqlType is a java.sql.Types constant naming the SQL type of the NULL; the form with typeName
	 * covers user-defined and REF types.
	 */
	void setNull(String parameterName, int sqlType) throws SQLException, RemoteException;

	void setNull(String parameterName, int sqlType, String typeName) throws SQLException, RemoteException;

	/**
	 * The value is marshalled to the server, where the driver maps its Java class to an SQL type.
	 */
	void setObject(String parameterName, Object value) throws SQLException, RemoteException;

	void setObject(String parameterName, Object value, int targetSqlType) throws SQLException, RemoteException;

	/**
	 * scaleOrLength means digits after the decimal point for DECIMAL and NUMERIC, and the data
	 * length for stream and reader values.
	 */
	void setObject(String parameterName, Object value, int targetSqlType, int scaleOrLength) throws SQLException, RemoteException;

	void setRowId(String parameterName, RowId value) throws SQLException, RemoteException;

	void setSQLXML(String parameterName, SQLXML value) throws SQLException, RemoteException;

	void setShort(String parameterName, short value) throws SQLException, RemoteException;

	/**
	 * Binds by name, so the name must match a parameter of the called procedure.
	 */
	void setString(String parameterName, String value) throws SQLException, RemoteException;

	void setTime(String parameterName, Time value) throws SQLException, RemoteException;

	void setTime(String parameterName, Time value, Calendar calendar) throws SQLException, RemoteException;

	void setTimestamp(String parameterName, Timestamp value) throws SQLException, RemoteException;

	void setTimestamp(String parameterName, Timestamp value, Calendar calendar) throws SQLException, RemoteException;

	void setURL(String parameterName, URL value) throws SQLException, RemoteException;

	/**
	 * Reports on the last out parameter read on the server, so call it directly after the getter,
	 * before any other read of this statement.
	 */
	boolean wasNull() throws SQLException, RemoteException;

}
