/*
 * Records prepared-statement parameters locally and sends them to the remote statement in a single
 * call when the statement executes, instead of forwarding each setter. Each supported setter
 * builds a small map holding the parameter index, a numeric method code and the value or SQL type,
 * and appends it to the current row. addBatch moves a snapshot of that row into a batch queue and
 * empties the row. executeUpdate sends the current row and executeBatch sends the queued rows,
 * with RemoteException wrapped as SQLRemoteException. Setter overloads that have no cached form
 * throw UnsupportedOperationException instead of reaching the remote side.
 */
package com.zenlatix.jdbcproxy.driver;

import com.zenlatix.jdbcproxy.remote.RemotePreparedStatement;
import com.zenlatix.jdbcproxy.remote.SQLRemoteException;
import com.zenlatix.jdbcproxy.util.Util;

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
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The supported setters here never call the superclass setter, so nothing reaches the remote
 * statement until executeUpdate or executeBatch runs. clearParameters is the only override in this
 * class that calls the superclass.
 */
public class CachedLocalPreparedStatement extends LocalPreparedStatement {

    private final List<Map<String, Object>[]> batchCachedRecords = new ArrayList<Map<String, Object>[]>();
    /**
     * Column maps for the row being built, in the order the setters were called. Setting the same
     * index twice adds a second map rather than replacing the first, so both entries are sent.
     */
    private final List<Map<String, Object>> cachedRecord = new ArrayList<Map<String, Object>>();

    CachedLocalPreparedStatement(LocalConnection lc, RemotePreparedStatement remotePreparedStatement) {
        super(lc, remotePreparedStatement);
    }

    @Override
    public int executeUpdate() throws SQLException {
        // The array has the exact size, so toArray fills it and returns it; its runtime type is
        // HashMap[], which works because every element comes from createCachedColumn. The current
        // row is not cleared, so a second executeUpdate sends the same parameters again.
        Map<String, Object>[] cachedRecord = this.cachedRecord.toArray(new HashMap[this.cachedRecord.size()]);

        try {
            // The whole row goes in one remote call; the update count returned by the remote side
            // is passed back unchanged.
            return getRemotePreparedStatement().executeCachedUpdate(cachedRecord);
        } catch (RemoteException e) {
            throw new SQLRemoteException(e);
        }
    }

    /**
     * Sends every row queued by addBatch, but no parameters set after the last addBatch. The queue
     * is emptied once the call returns, so a later call sends only rows queued after it.
     */
    @Override
    public int[] executeBatch() throws SQLException {
        // Each queued element is already a HashMap[] (created in addBatch), so it can be stored in
        // this HashMap[][] without an ArrayStoreException. An empty queue sends a zero-length
        // array.
        Map<String, Object>[][] cachedRecords = batchCachedRecords.toArray(new HashMap[batchCachedRecords.size()][]);
        try {
            return getRemotePreparedStatement().executeCachedBatch(cachedRecords);
        } catch (RemoteException e) {
            throw new SQLRemoteException(e);
        } finally {
            // Running in finally empties the queue even when the remote call throws, so a failed
            // batch is not sent again by the next executeBatch.
            batchCachedRecords.clear();
        }
    }

    @Override
    public void addBatch() throws SQLException {
        // The snapshot is a new array, so clearing the list below does not change the queued row;
        // the maps inside it are shared, but none of them are changed after this point.
        Map<String, Object>[] cachedRecord = this.cachedRecord.toArray(new HashMap[this.cachedRecord.size()]);
        batchCachedRecords.add(cachedRecord);

        // Clearing means each queued row holds only the setters called since the previous addBatch
        // or clearParameters. For example, setInt(1, 5), setString(2, "a"), addBatch queues a row
        // of two maps and leaves the current row empty.
        this.cachedRecord.clear();
    }

    @Override
    public void clearParameters() throws SQLException {
        // The finally block empties the local parameter cache even if the remote clear throws.
        // Rows queued by addBatch are kept.
        try {
            super.clearParameters();
        } finally {
            cachedRecord.clear();
        }
    }

    @Override
    public void setAsciiStream(int parameterIndex, InputStream in, int length) throws SQLException {
        Map<String, Object> cachedColumn = createCachedColumn(parameterIndex, 0);
        // The stored value is whatever Util.toByteArray returns for the stream and length, not the
        // stream itself, so the cached map can be sent later without the caller's stream.
        cachedColumn.put("PARAMETER", Util.toByteArray(in, length));

        this.cachedRecord.add(cachedColumn);
    }

    @Override
    public void setBigDecimal(int parameterIndex, BigDecimal value) throws SQLException {
        // The BigDecimal is stored by reference, as are the other object values below; a null
        // value is stored under PARAMETER as-is.
        Map<String, Object> cachedColumn = createCachedColumn(parameterIndex, 4);
        cachedColumn.put("PARAMETER", value);

        this.cachedRecord.add(cachedColumn);
    }

    @Override
    public void setBinaryStream(int parameterIndex, InputStream in, int length) throws SQLException {
        Map<String, Object> cachedColumn = createCachedColumn(parameterIndex, 1);
        // Same as the ASCII variant but tagged with code 1, so the remote side can tell the two
        // byte forms apart.
        cachedColumn.put("PARAMETER", Util.toByteArray(in, length));

        this.cachedRecord.add(cachedColumn);
    }

    @Override
    public void setBoolean(int parameterIndex, boolean value) throws SQLException {
        // Primitive arguments such as this boolean are autoboxed into the map.
        Map<String, Object> cachedColumn = createCachedColumn(parameterIndex, 6);
        cachedColumn.put("PARAMETER", value);

        this.cachedRecord.add(cachedColumn);
    }

    @Override
    public void setByte(int parameterIndex, byte value) throws SQLException {
        Map<String, Object> cachedColumn = createCachedColumn(parameterIndex, 7);
        cachedColumn.put("PARAMETER", value);

        this.cachedRecord.add(cachedColumn);
    }

    @Override
    public void setBytes(int parameterIndex, byte[] value) throws SQLException {
        Map<String, Object> cachedColumn = createCachedColumn(parameterIndex, 8);
        cachedColumn.put("PARAMETER", value);

        this.cachedRecord.add(cachedColumn);
    }

    @Override
    public void setCharacterStream(int parameterIndex, Reader reader, int length) throws SQLException {
        Map<String, Object> cachedColumn = createCachedColumn(parameterIndex, 2);
        // The reader is turned into the result of Util.toCharArray at call time, so the map holds
        // characters rather than the Reader.
        cachedColumn.put("PARAMETER", Util.toCharArray(reader, length));

        this.cachedRecord.add(cachedColumn);
    }

    @Override
    public void setDate(int parameterIndex, Date value) throws SQLException {
        Map<String, Object> cachedColumn = createCachedColumn(parameterIndex, 10);
        cachedColumn.put("PARAMETER", value);

        this.cachedRecord.add(cachedColumn);
    }

    @Override
    public void setDouble(int parameterIndex, double value) throws SQLException {
        Map<String, Object> cachedColumn = createCachedColumn(parameterIndex, 11);
        cachedColumn.put("PARAMETER", value);

        this.cachedRecord.add(cachedColumn);
    }

    @Override
    public void setFloat(int parameterIndex, float value) throws SQLException {
        Map<String, Object> cachedColumn = createCachedColumn(parameterIndex, 12);
        cachedColumn.put("PARAMETER", value);

        this.cachedRecord.add(cachedColumn);
    }

    @Override
    public void setInt(int parameterIndex, int value) throws SQLException {
        Map<String, Object> cachedColumn = createCachedColumn(parameterIndex, 13);
        cachedColumn.put("PARAMETER", value);

        this.cachedRecord.add(cachedColumn);
    }

    @Override
    public void setLong(int parameterIndex, long value) throws SQLException {
        Map<String, Object> cachedColumn = createCachedColumn(parameterIndex, 14);
        cachedColumn.put("PARAMETER", value);

        this.cachedRecord.add(cachedColumn);
    }

    @Override
    public void setNull(int parameterIndex, int sqlType) throws SQLException {
        Map<String, Object> cachedColumn = createCachedColumn(parameterIndex, 15);
        // A null parameter carries only SQL_TYPE; there is no PARAMETER entry in this map.
        cachedColumn.put("SQL_TYPE", sqlType);

        this.cachedRecord.add(cachedColumn);
    }

    @Override
    public void setObject(int parameterIndex, Object value, int sqlType) throws SQLException {
        Map<String, Object> cachedColumn = createCachedColumn(parameterIndex, 16);
        // This three-argument form is the only setter here that stores both a value and an SQL
        // type.
        cachedColumn.put("PARAMETER", value);
        cachedColumn.put("SQL_TYPE", sqlType);

        this.cachedRecord.add(cachedColumn);
    }

    @Override
    public void setShort(int parameterIndex, short value) throws SQLException {
        Map<String, Object> cachedColumn = createCachedColumn(parameterIndex, 18);
        cachedColumn.put("PARAMETER", value);

        this.cachedRecord.add(cachedColumn);
    }

    @Override
    public void setString(int parameterIndex, String value) throws SQLException {
        Map<String, Object> cachedColumn = createCachedColumn(parameterIndex, 19);
        cachedColumn.put("PARAMETER", value);

        this.cachedRecord.add(cachedColumn);
    }

    @Override
    public void setTime(int parameterIndex, Time value) throws SQLException {
        Map<String, Object> cachedColumn = createCachedColumn(parameterIndex, 20);
        cachedColumn.put("PARAMETER", value);

        this.cachedRecord.add(cachedColumn);
    }

    @Override
    public void setTimestamp(int parameterIndex, Timestamp value) throws SQLException {
        Map<String, Object> cachedColumn = createCachedColumn(parameterIndex, 21);
        cachedColumn.put("PARAMETER", value);

        this.cachedRecord.add(cachedColumn);
    }

    // methodType is the ordinal of the matching PreparedStatementSetValueMethod.MethodName
    private Map<String, Object> createCachedColumn(int parameterIndex, int methodType) {
        // A fresh map per call keeps columns independent. The index is not checked here, so any
        // int, including zero or a negative, is recorded and left to the remote side.
        Map<String, Object> cachedColumn = new HashMap<String, Object>();
        cachedColumn.put("PARAMETER_INDEX", parameterIndex);
        cachedColumn.put("METHOD_TYPE", methodType);

        return cachedColumn;
    }

    @Override
    public void setArray(int parameterIndex, Array value) throws SQLException {
        // UnsupportedOperationException is unchecked, so callers that catch only SQLException will
        // not catch it; the same applies to every overload below.
        throw new UnsupportedOperationException("setArray(int, Array)");
    }

    @Override
    public void setAsciiStream(int parameterIndex, InputStream in) throws SQLException {
        throw new UnsupportedOperationException("setAsciiStream(int, InputStream)");
    }

    @Override
    public void setAsciiStream(int parameterIndex, InputStream in, long length) throws SQLException {
        throw new UnsupportedOperationException("setAsciiStream(int, InputStream, long)");
    }

    @Override
    public void setBinaryStream(int parameterIndex, InputStream value) throws SQLException {
        throw new UnsupportedOperationException("setBinaryStream(int, InputStream)");
    }

    @Override
    public void setBinaryStream(int parameterIndex, InputStream in, long length) throws SQLException {
        throw new UnsupportedOperationException("setBinaryStream(int, InputStream, long)");
    }

    @Override
    public void setBlob(int parameterIndex, Blob value) throws SQLException {
        throw new UnsupportedOperationException("setBlob(int, Blob)");
    }

    @Override
    public void setBlob(int parameterIndex, InputStream in) throws SQLException {
        throw new UnsupportedOperationException("setBlob(int, InputStream)");
    }

    @Override
    public void setBlob(int parameterIndex, InputStream in, long length) throws SQLException {
        throw new UnsupportedOperationException("setBlob(int, InputStream, long)");
    }

    @Override
    public void setCharacterStream(int parameterIndex, Reader reader) throws SQLException {
        throw new UnsupportedOperationException("setCharacterStream(int, Reader)");
    }

    @Override
    public void setCharacterStream(int parameterIndex, Reader reader, long length) throws SQLException {
        throw new UnsupportedOperationException("setCharacterStream(int, Reader, long)");
    }

    @Override
    public void setClob(int parameterIndex, Reader reader) throws SQLException {
        throw new UnsupportedOperationException("setClob(int, Reader)");
    }

    @Override
    public void setClob(int parameterIndex, Reader reader, long length) throws SQLException {
        throw new UnsupportedOperationException("setClob(int, Reader, long)");
    }

    @Override
    public void setClob(int parameterIndex, Clob value) throws SQLException {
        throw new UnsupportedOperationException("setClob(int, Clob)");
    }

    @Override
    public void setDate(int parameterIndex, Date x, Calendar cal) throws SQLException {
        // The Calendar overloads of setDate, setTime and setTimestamp throw, while the overloads
        // without a Calendar are cached normally.
        throw new UnsupportedOperationException("setDate(int, Date, Calendar)");
    }

    @Override
    public void setNCharacterStream(int parameterIndex, Reader reader) throws SQLException {
        throw new UnsupportedOperationException("setNCharacterStream(int, Reader)");
    }

    @Override
    public void setNCharacterStream(int parameterIndex, Reader reader, long length) throws SQLException {
        throw new UnsupportedOperationException("setNCharacterStream(int, Reader, long)");
    }

    @Override
    public void setNClob(int parameterIndex, NClob value) throws SQLException {
        throw new UnsupportedOperationException("setNClob(int, NClob)");
    }

    @Override
    public void setNClob(int parameterIndex, Reader reader) throws SQLException {
        throw new UnsupportedOperationException("setNClob(int, Reader)");
    }

    @Override
    public void setNClob(int parameterIndex, Reader reader, long length) throws SQLException {
        throw new UnsupportedOperationException("setNClob(int, Reader, long)");
    }

    @Override
    public void setNString(int parameterIndex, String value) throws SQLException {
        throw new UnsupportedOperationException("setNString(int, String)");
    }

    @Override
    public void setNull(int paramIndex, int sqlType, String typeName) throws SQLException {
        // Only the two-argument setNull is cached; this form with a type name is not.
        throw new UnsupportedOperationException("setNull(int, int, String)");
    }

    @Override
    public void setObject(int parameterIndex, Object value) throws SQLException {
        // setObject without an SQL type throws; only the overload that takes sqlType is cached.
        throw new UnsupportedOperationException("setObject(int, Object)");
    }

    @Override
    public void setObject(int parameterIndex, Object value, int targetSqlType, int scale) throws SQLException {
        throw new UnsupportedOperationException("setObject(int, Object, int, int)");
    }

    @Override
    public void setRef(int parameterIndex, Ref value) throws SQLException {
        throw new UnsupportedOperationException("setRef(int, Ref)");
    }

    @Override
    public void setRowId(int parameterIndex, RowId value) throws SQLException {
        throw new UnsupportedOperationException("setRowId(int, RowId)");
    }

    @Override
    public void setSQLXML(int parameterIndex, SQLXML xmlObject) throws SQLException {
        throw new UnsupportedOperationException("setSQLXML(int, SQLXML)");
    }

    @Override
    public void setTime(int parameterIndex, Time x, Calendar cal) throws SQLException {
        throw new UnsupportedOperationException("setTime(int, Time, Calendar)");
    }

    @Override
    public void setTimestamp(int parameterIndex, Timestamp value, Calendar cal) throws SQLException {
        throw new UnsupportedOperationException("setTimestamp(int, Timestamp, Calendar)");
    }

    @Override
    public void setUnicodeStream(int parameterIndex, InputStream in, int length) throws SQLException {
        throw new UnsupportedOperationException("setUnicodeStream(int, InputStream, int)");
    }

    @Override
    public void setURL(int parameterIndex, URL value) throws SQLException {
        throw new UnsupportedOperationException("setURL(int, URL)");
    }

}
