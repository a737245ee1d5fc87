package com.zenlatix.ds.kernel.share.db;

import java.io.Serializable;

/**
 * Definition of a table column: name, type, size (none for types without one) and NOT NULL.
 */
public class DBTableColumn implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String name;

    private final DBColumnType type;

    private final int size;

    private final boolean notNull;

    public DBTableColumn(String name, DBColumnType type, int size, boolean notNull) {
        this.name = name;
        this.type = type;
        this.size = size;
        this.notNull = notNull;
    }

    public DBTableColumn(String name, DBColumnType type, boolean notNull) {
        this(name, type, 0, notNull);
    }

    public String getName() {
        return name;
    }

    public DBColumnType getType() {
        return type;
    }

    /**
     * The size in SQL form, e.g. "(64)"; null for a column without size.
     */
    public String getSizeString() {
        return size > 0 ? "(" + size + ")" : null;
    }

    public boolean isNotNull() {
        return notNull;
    }
}
