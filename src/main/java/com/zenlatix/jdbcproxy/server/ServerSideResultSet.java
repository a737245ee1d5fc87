/*
 * Exposes one driver result set over RMI, one remote call per method. next moves the cursor on the
 * server, and each getter returns a single column value by value. UnicastRemoteObject's
 * constructor exports the object as it is built. getMetaData sends a serializable copy built by
 * Util.copy instead of the driver's object.
 */
package com.zenlatix.jdbcproxy.server;

import com.zenlatix.jdbcproxy.remote.RemoteResultSet;
import com.zenlatix.jdbcproxy.util.Util;

import java.math.BigDecimal;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * Server side of a RemoteResultSet: an exported RMI object over the real result set. close also
 * unexports this object.
 */
public class ServerSideResultSet extends UnicastRemoteObject implements RemoteResultSet {
	private static final long serialVersionUID = 2748110233716045621L;

	/**
	 * The driver's cursor lives on the server, so each row costs one remote call for next plus one
	 * per column read.
	 */
	private final ResultSet resultSet;

	ServerSideResultSet(ResultSet resultSet) throws RemoteException {
		this.resultSet = resultSet;
	}

	public boolean next() throws SQLException {
		// Returns false once the cursor passes the last row, and on the very first call when the
		// result is empty.
		return resultSet.next();
	}

	public void close() throws SQLException, RemoteException {
		// If the driver's close throws, the object stays exported. Passing true unexports it even
		// while other calls are in progress.
		resultSet.close();
		unexportObject(this, true);
	}

	public boolean isClosed() throws SQLException {
		return resultSet.isClosed();
	}

	public boolean wasNull() throws SQLException {
		// This reports on the last getter called on the server, so the client must call it right
		// after that getter. Primitive getters return 0 or false for SQL NULL, and only this call
		// tells the two apart.
		return resultSet.wasNull();
	}

	public int findColumn(String columnLabel) throws SQLException {
		// Column numbers are 1-based, and an unknown label makes the driver throw SQLException.
		return resultSet.findColumn(columnLabel);
	}

	public int getRow() throws SQLException {
		// Returns 0 when there is no current row, for example before the first call to next.
		return resultSet.getRow();
	}

	public ResultSetMetaData getMetaData() throws SQLException {
		// The copy is a RowSetMetaDataImpl filled column by column. Util.copy raises a negative
		// display size, precision or scale to 0, so a driver reporting -1 precision shows 0 here.
		return Util.copy(resultSet.getMetaData());
	}

	public void setFetchSize(int rows) throws SQLException {
		// This is only a hint to the driver on how many rows to fetch from the database at a time;
		// the remote interface still moves one value per call.
		resultSet.setFetchSize(rows);
	}

	public int getFetchSize() throws SQLException {
		return resultSet.getFetchSize();
	}

	public SQLWarning getWarnings() throws SQLException {
		return resultSet.getWarnings();
	}

	public void clearWarnings() throws SQLException {
		resultSet.clearWarnings();
	}

	public String getString(int columnIndex) throws SQLException {
		return resultSet.getString(columnIndex);
	}

	public String getString(String columnLabel) throws SQLException {
		return resultSet.getString(columnLabel);
	}

	public boolean getBoolean(int columnIndex) throws SQLException {
		return resultSet.getBoolean(columnIndex);
	}

	public boolean getBoolean(String columnLabel) throws SQLException {
		return resultSet.getBoolean(columnLabel);
	}

	public byte getByte(int columnIndex) throws SQLException {
		return resultSet.getByte(columnIndex);
	}

	public byte getByte(String columnLabel) throws SQLException {
		return resultSet.getByte(columnLabel);
	}

	public short getShort(int columnIndex) throws SQLException {
		return resultSet.getShort(columnIndex);
	}

	public short getShort(String columnLabel) throws SQLException {
		return resultSet.getShort(columnLabel);
	}

	public int getInt(int columnIndex) throws SQLException {
		return resultSet.getInt(columnIndex);
	}

	public int getInt(String columnLabel) throws SQLException {
		return resultSet.getInt(columnLabel);
	}

	public long getLong(int columnIndex) throws SQLException {
		return resultSet.getLong(columnIndex);
	}

	public long getLong(String columnLabel) throws SQLException {
		return resultSet.getLong(columnLabel);
	}

	public float getFloat(int columnIndex) throws SQLException {
		return resultSet.getFloat(columnIndex);
	}

	public float getFloat(String columnLabel) throws SQLException {
		return resultSet.getFloat(columnLabel);
	}

	public double getDouble(int columnIndex) throws SQLException {
		return resultSet.getDouble(columnIndex);
	}

	public double getDouble(String columnLabel) throws SQLException {
		return resultSet.getDouble(columnLabel);
	}

	public BigDecimal getBigDecimal(int columnIndex) throws SQLException {
		return resultSet.getBigDecimal(columnIndex);
	}

	public BigDecimal getBigDecimal(String columnLabel) throws SQLException {
		return resultSet.getBigDecimal(columnLabel);
	}

	public byte[] getBytes(int columnIndex) throws SQLException {
		return resultSet.getBytes(columnIndex);
	}

	public byte[] getBytes(String columnLabel) throws SQLException {
		return resultSet.getBytes(columnLabel);
	}

	public Date getDate(int columnIndex) throws SQLException {
		return resultSet.getDate(columnIndex);
	}

	public Date getDate(String columnLabel) throws SQLException {
		return resultSet.getDate(columnLabel);
	}

	public Time getTime(int columnIndex) throws SQLException {
		return resultSet.getTime(columnIndex);
	}

	public Time getTime(String columnLabel) throws SQLException {
		return resultSet.getTime(columnLabel);
	}

	public Timestamp getTimestamp(int columnIndex) throws SQLException {
		return resultSet.getTimestamp(columnIndex);
	}

	public Timestamp getTimestamp(String columnLabel) throws SQLException {
		return resultSet.getTimestamp(columnLabel);
	}

	public Object getObject(int columnIndex) throws SQLException {
		// The value is sent by serialization, so its class must be serializable and present on the
		// client.
		return resultSet.getObject(columnIndex);
	}

	public Object getObject(String columnLabel) throws SQLException {
		return resultSet.getObject(columnLabel);
	}

}
