/*
 * Serializable record of one prepared-statement setter call: which set method, the parameter
 * index, the value, and for some calls an SQL type and a length. Instances come only through
 * CachedColumnBuilder, whose constructor takes the two required parts and whose chainable setters
 * fill in the rest before build copies every field into the read-only fields here.
 */
package com.zenlatix.jdbcproxy.cache;

import java.io.Serializable;

public class CachedPreparedStatementColumn implements Serializable {

    private static final long serialVersionUID = 4156414842496950700L;

    private final PreparedStatementSetValueMethod setValueaMethod;
    private final int parameterIndex;
    private final Object value;
    private final int sqlType;
    private final int length;

    /**
     * Copies the builder's fields, so changing the builder after build does not alter this
     * instance.
     */
    public CachedPreparedStatementColumn(CachedColumnBuilder builder) {
        this.setValueaMethod = builder.setValueMethod;
        this.parameterIndex = builder.parameterIndex;
        this.value = builder.value;
        this.sqlType = builder.sqlType;
        this.length = builder.length;
    }

    public PreparedStatementSetValueMethod getSetValueMethod() {
        return setValueaMethod;
    }

    public int getParameterIndex() {
        return parameterIndex;
    }

    public Object getValue() {
        return value;
    }

    public int getSqlType() {
        return sqlType;
    }

    public int getLength() {
        return length;
    }

    public static class CachedColumnBuilder {

        private final int parameterIndex;
        private final PreparedStatementSetValueMethod setValueMethod;

        /**
         * Optional parts: if never set, value stays null and sqlType and length stay 0, and build
         * passes those defaults on.
         */
        private Object value;
        private int sqlType;
        private int length;

        public CachedColumnBuilder(int parameterIndex, PreparedStatementSetValueMethod setValueMethod) {
            this.parameterIndex = parameterIndex;
            this.setValueMethod = setValueMethod;
        }

        public CachedColumnBuilder value(Object value) {
            this.value = value;
            return this;
        }

        public CachedColumnBuilder sqlType(int sqlType) {
            this.sqlType = sqlType;
            return this;
        }

        public CachedColumnBuilder length(int length) {
            this.length = length;
            return this;
        }

        /**
         * Can be called more than once; each call yields a separate instance that reflects the
         * builder's state at that moment.
         */
        public CachedPreparedStatementColumn build() {
            return new CachedPreparedStatementColumn(this);
        }
    }

    @Override
    public String toString() {
        // The parameter index is not part of this text.
        return "method=" + setValueaMethod + ", value=" + value + ", sqlType=" + sqlType + ", length=" + length;
    }
}
