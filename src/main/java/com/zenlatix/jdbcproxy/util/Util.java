package com.zenlatix.jdbcproxy.util;

import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetMetaDataImpl;
import javax.sql.rowset.RowSetProvider;

/**
 * Conversions between what JDBC hands over and what RMI can carry: streams become arrays, result
 * set metadata and small result sets become serializable copies.
 */
public final class Util {

    private Util() {
    }

    /**
     * Reads up to length bytes. A stream that ends early gives a shorter array.
     */
    public static byte[] toByteArray(InputStream in, int length) throws SQLException {
        try {
            return in.readNBytes(length);
        } catch (IOException e) {
            throw new SQLException(e.getMessage(), e);
        }
    }

    /**
     * Reads up to length characters. A reader that ends early gives a shorter array.
     */
    public static char[] toCharArray(Reader reader, int length) throws SQLException {
        CharArrayWriter out = new CharArrayWriter();
        char[] buffer = new char[8192];
        try {
            for (int n; out.size() < length
                    && (n = reader.read(buffer, 0, Math.min(buffer.length, length - out.size()))) >= 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            throw new SQLException(e.getMessage(), e);
        }
        return out.toCharArray();
    }

    /**
     * A serializable copy of the column descriptions.
     */
    public static ResultSetMetaData copy(ResultSetMetaData metaData) throws SQLException {
        RowSetMetaDataImpl copy = new RowSetMetaDataImpl();
        int count = metaData.getColumnCount();
        copy.setColumnCount(count);
        for (int i = 1; i <= count; i++) {
            copy.setColumnName(i, metaData.getColumnName(i));
            copy.setColumnLabel(i, metaData.getColumnLabel(i));
            copy.setColumnType(i, metaData.getColumnType(i));
            copy.setColumnTypeName(i, metaData.getColumnTypeName(i));
            copy.setColumnDisplaySize(i, Math.max(metaData.getColumnDisplaySize(i), 0));
            copy.setPrecision(i, Math.max(metaData.getPrecision(i), 0));
            copy.setScale(i, Math.max(metaData.getScale(i), 0));
            copy.setNullable(i, metaData.isNullable(i));
            copy.setSigned(i, metaData.isSigned(i));
            copy.setAutoIncrement(i, metaData.isAutoIncrement(i));
            copy.setCaseSensitive(i, metaData.isCaseSensitive(i));
            copy.setSearchable(i, metaData.isSearchable(i));
            copy.setCurrency(i, metaData.isCurrency(i));
            copy.setSchemaName(i, metaData.getSchemaName(i));
            copy.setTableName(i, metaData.getTableName(i));
            copy.setCatalogName(i, metaData.getCatalogName(i));
        }
        return copy;
    }

    /**
     * A serializable copy of all rows, for results that are read whole (generated keys).
     */
    public static ResultSet copy(ResultSet resultSet) throws SQLException {
        CachedRowSet copy = RowSetProvider.newFactory().createCachedRowSet();
        try {
            copy.populate(resultSet);
        } finally {
            resultSet.close();
        }
        return copy;
    }
}
