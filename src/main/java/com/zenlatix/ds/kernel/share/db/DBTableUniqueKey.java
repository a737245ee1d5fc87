package com.zenlatix.ds.kernel.share.db;

import java.io.Serializable;

/**
 * Columns whose values together are unique in a table.
 */
public class DBTableUniqueKey implements Serializable {

    private static final long serialVersionUID = 1L;

    private final DBTableColumn[] columns;

    public DBTableUniqueKey(DBTableColumn... columns) {
        this.columns = columns;
    }

    public DBTableColumn[] getColumns() {
        return columns;
    }
}
