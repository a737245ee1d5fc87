package com.zenlatix.ds.kernel.share.db;

import java.io.Serializable;
import java.sql.Types;

/**
 * Type of a column of the repository database. The index selects the database-specific type name
 * and the read and write actions of the database type (META-INF/&lt;type&gt;.properties of the
 * database manager); the name is the standard SQL type used when none is given.
 */
public final class DBColumnType implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final DBColumnType VARCHAR = new DBColumnType(0, "VARCHAR", Types.VARCHAR);

    public static final DBColumnType INTEGER = new DBColumnType(1, "INTEGER", Types.INTEGER);

    public static final DBColumnType BIGINT = new DBColumnType(2, "BIGINT", Types.BIGINT);

    public static final DBColumnType LONGVARCHAR = new DBColumnType(3, "CLOB", Types.LONGVARCHAR);

    public static final DBColumnType LONGVARBINARY = new DBColumnType(4, "BLOB", Types.LONGVARBINARY);

    /**
     * Number of column types.
     */
    public static final int SIZE = 5;

    private final int index;

    private final String name;

    private final int sqlType;

    private DBColumnType(int index, String name, int sqlType) {
        this.index = index;
        this.name = name;
        this.sqlType = sqlType;
    }

    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

    public int getSQLType() {
        return sqlType;
    }

    @Override
    public String toString() {
        return name;
    }
}
