package com.zenlatix.ds.kernel.share.db;

import java.io.Serializable;

/**
 * A column of a row: its value, whether a value was set (only those take part in a statement),
 * and whether it is a key of updates.
 */
public class DBColumn implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    private final String name;

    private final DBColumnType columnType;

    private Object value;

    private boolean active;

    private boolean keyColumn;

    public DBColumn(String name, DBColumnType columnType) {
        this.name = name;
        this.columnType = columnType;
    }

    public String getName() {
        return name;
    }

    public DBColumnType getColumnType() {
        return columnType;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
        this.active = true;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isKeyColumn() {
        return keyColumn;
    }

    public void setKeyColumn(boolean keyColumn) {
        this.keyColumn = keyColumn;
    }

    @Override
    protected DBColumn clone() {
        try {
            return (DBColumn) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
