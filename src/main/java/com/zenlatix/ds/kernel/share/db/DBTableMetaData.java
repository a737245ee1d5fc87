/*
 * Describes one table by its column definitions, its primary key columns and optional foreign and
 * unique keys. Columns and primary keys are fixed at construction, while subclasses add keys
 * through the protected varargs setters. DBObject builds its row columns from getColumns in the
 * same order, so column indexes line up.
 */
package com.zenlatix.ds.kernel.share.db;

import java.io.Serializable;

/**
 * Definition of a table of the repository database, from which the database manager creates it.
 */
public class DBTableMetaData implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String name;

    private final DBTableColumn[] columns;

    private final DBTableColumn[] primaryKeys;

    /**
     * Empty rather than null, so a table without such keys can be looped over without a check.
     */
    private DBTableForeignKey[] foreignKeys = new DBTableForeignKey[0];

    private DBTableUniqueKey[] uniqueKeys = new DBTableUniqueKey[0];

    public DBTableMetaData(String name, DBTableColumn[] columns, DBTableColumn[] primaryKeys) {
        this.name = name;
        // The arrays are stored as given and returned without copying, so changing them changes
        // the definition.
        this.columns = columns;
        this.primaryKeys = primaryKeys;
    }

    public String getName() {
        return name;
    }

    public DBTableColumn[] getColumns() {
        return columns;
    }

    public DBTableColumn[] getPrimaryKeys() {
        return primaryKeys;
    }

    public DBTableForeignKey[] getForeignKeys() {
        return foreignKeys;
    }

    protected void setForeignKeys(DBTableForeignKey... foreignKeys) {
        this.foreignKeys = foreignKeys;
    }

    public DBTableUniqueKey[] getUniqueKeys() {
        return uniqueKeys;
    }

    protected void setUniqueKeys(DBTableUniqueKey... uniqueKeys) {
        this.uniqueKeys = uniqueKeys;
    }
}
