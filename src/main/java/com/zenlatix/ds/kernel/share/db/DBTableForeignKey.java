/*
 * An immutable link from one column definition to a column of another table, named by table and
 * column strings; DBTableMetaData keeps these as part of a table's definition.
 */
package com.zenlatix.ds.kernel.share.db;

import java.io.Serializable;

/**
 * A column that refers to a column of another table.
 */
public class DBTableForeignKey implements Serializable {

    private static final long serialVersionUID = 1L;

    private final DBTableColumn column;

    /**
     * Only a name: it is not checked here against any table definition.
     */
    private final String referenceTable;

    private final String referenceColumn;

    public DBTableForeignKey(DBTableColumn column, String referenceTable, String referenceColumn) {
        this.column = column;
        this.referenceTable = referenceTable;
        this.referenceColumn = referenceColumn;
    }

    public DBTableColumn getColumn() {
        return column;
    }

    public String getReferenceTable() {
        return referenceTable;
    }

    public String getReferenceColumn() {
        return referenceColumn;
    }
}
