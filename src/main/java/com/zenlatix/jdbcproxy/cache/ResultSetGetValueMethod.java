/*
 * Pairs a result-set getter name with an argument object; unlike the set-method wrapper, it does
 * not implement Serializable.
 */
package com.zenlatix.jdbcproxy.cache;

public class ResultSetGetValueMethod {

    /**
     * Constants follow the set-method enum's order but have no counterpart to setNull, so from
     * getObject on, each ordinal is one lower than that of the matching set method.
     */
    public enum MethodName {

        getAsciiStream,

        getBinaryStream,

        getCharacterStream,

        getArray,

        getBigDecimal,

        getBlob,

        getBoolean,

        getByte,

        getBytes,

        getClob,

        getDate,

        getDouble,

        getFloat,

        getInt,

        getLong,

        getObject,

        getRef,

        getShort,

        getString,

        getTime,

        getTimestamp,

        getURL,

        getNCharacterStream,

        getNClob,

        getNString,

        getRowId,

        getSQLXML
    }

    private final MethodName methodName;
    private final Object arg;

    public ResultSetGetValueMethod(MethodName methodName, Object arg) {
        this.methodName = methodName;
        this.arg = arg;
    }

    public MethodName getMethodName() {
        return methodName;
    }

    public Object getArg() {
        return arg;
    }

    @Override
    public String toString() {
        // Prints the name and the argument separated by a space, such as getInt 3.
        return methodName + " " + arg;
    }
}
