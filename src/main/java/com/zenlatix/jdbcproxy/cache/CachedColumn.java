/*
 * Serializable pair of a column value and a separate was-null flag, both fixed in final fields at
 * construction; toString prints the two side by side.
 */
package com.zenlatix.jdbcproxy.cache;

import java.io.Serializable;

public class CachedColumn implements Serializable {

    private static final long serialVersionUID = 7282815571226885450L;

    private final Object value;
    private final boolean wasNull;

    public CachedColumn(Object value, boolean wasNull) {
        this.value = value;
        this.wasNull = wasNull;
    }

    public boolean wasNull() {
        return wasNull;
    }

    public Object getValue() {
        return value;
    }

    @Override
    public String toString() {
        return "value=" + value + ", wasNull=" + wasNull;
    }
}
