/*
 * Declares the calls a client makes to walk a result held on the server. next moves to the
 * following row, the typed getters read the current row by 1-based column index or by label, and
 * wasNull reports on the last getter. Every call is a separate round trip, so reading a row of n
 * columns costs n + 1 calls, counting next.
 */
package com.zenlatix.jdbcproxy.remote;

import java.math.BigDecimal;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.sql.Date;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * Remote counterpart of a forward-only ResultSet. The driver maps each ResultSet call onto the
 * method of the same name here; the metadata comes back as a serializable copy.
 */
public interface RemoteResultSet extends Remote {

	/**
	 * Returns false once the rows are exhausted; the getters have a current row only after it has
	 * returned true.
	 */
	boolean next() throws SQLException, RemoteException;

	void close() throws SQLException, RemoteException;

	boolean isClosed() throws SQLException, RemoteException;

	/**
	 * Needed after the primitive getters, which return 0 or false for SQL NULL; it reflects the
	 * read made just before.
	 */
	boolean wasNull() throws SQLException, RemoteException;

	/**
	 * Maps a label to its 1-based index, letting a client resolve names once and then read by
	 * index.
	 */
	int findColumn(String columnLabel) throws SQLException, RemoteException;

	/**
	 * 0 when there is no current row.
	 */
	int getRow() throws SQLException, RemoteException;

	ResultSetMetaData getMetaData() throws SQLException, RemoteException;

	/**
	 * A hint for how many rows the server-side driver fetches at a time; 0 leaves the choice to
	 * that driver.
	 */
	void setFetchSize(int rows) throws SQLException, RemoteException;

	int getFetchSize() throws SQLException, RemoteException;

	SQLWarning getWarnings() throws SQLException, RemoteException;

	void clearWarnings() throws SQLException, RemoteException;

	String getString(int columnIndex) throws SQLException, RemoteException;

	String getString(String columnLabel) throws SQLException, RemoteException;

	boolean getBoolean(int columnIndex) throws SQLException, RemoteException;

	boolean getBoolean(String columnLabel) throws SQLException, RemoteException;

	byte getByte(int columnIndex) throws SQLException, RemoteException;

	byte getByte(String columnLabel) throws SQLException, RemoteException;

	short getShort(int columnIndex) throws SQLException, RemoteException;

	short getShort(String columnLabel) throws SQLException, RemoteException;

	int getInt(int columnIndex) throws SQLException, RemoteException;

	int getInt(String columnLabel) throws SQLException, RemoteException;

	long getLong(int columnIndex) throws SQLException, RemoteException;

	long getLong(String columnLabel) throws SQLException, RemoteException;

	float getFloat(int columnIndex) throws SQLException, RemoteException;

	float getFloat(String columnLabel) throws SQLException, RemoteException;

	double getDouble(int columnIndex) throws SQLException, RemoteException;

	double getDouble(String columnLabel) throws SQLException, RemoteException;

	BigDecimal getBigDecimal(int columnIndex) throws SQLException, RemoteException;

	BigDecimal getBigDecimal(String columnLabel) throws SQLException, RemoteException;

	byte[] getBytes(int columnIndex) throws SQLException, RemoteException;

	byte[] getBytes(String columnLabel) throws SQLException, RemoteException;

	Date getDate(int columnIndex) throws SQLException, RemoteException;

	Date getDate(String columnLabel) throws SQLException, RemoteException;

	Time getTime(int columnIndex) throws SQLException, RemoteException;

	Time getTime(String columnLabel) throws SQLException, RemoteException;

	Timestamp getTimestamp(int columnIndex) throws SQLException, RemoteException;

	Timestamp getTimestamp(String columnLabel) throws SQLException, RemoteException;

	Object getObject(int columnIndex) throws SQLException, RemoteException;

	Object getObject(String columnLabel) throws SQLException, RemoteException;

}
