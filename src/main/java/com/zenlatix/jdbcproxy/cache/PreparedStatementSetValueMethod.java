/*
 * Serializable wrapper around one name from the enum of prepared-statement set methods; toString
 * yields that constant's name, such as setInt.
 */
package com.zenlatix.jdbcproxy.cache;

import java.io.Serializable;

public class PreparedStatementSetValueMethod implements Serializable {

    private static final long serialVersionUID = -1578161445551795280L;

    private final MethodName methodName;

    public PreparedStatementSetValueMethod(MethodName methodName) {
        this.methodName = methodName;
    }

    public MethodName getMethodName() {
        return methodName;
    }

    @Override
    public String toString() {
        return methodName.name();
    }

    /**
     * Declaration order fixes each constant's ordinal, and CachedLocalPreparedStatement hard-codes
     * those numbers (setBigDecimal is 4, setString is 19), so inserting or reordering constants
     * changes what those numbers mean.
     */
    public static enum MethodName {
        setAsciiStream,
        setBinaryStream,
        setCharacterStream,
        setArray,
        setBigDecimal,
        setBlob,
        setBoolean,
        setByte,
        setBytes,
        setClob,
        setDate,
        setDouble,
        setFloat,
        setInt,
        setLong,
        setNull,
        setObject,
        setRef,
        setShort,
        setString,
        setTime,
        setTimestamp,
        setURL,
        setNCharacterStream,
        setNClob,
        setNString,
        setRowId,
        setSQLXML
    }
}
