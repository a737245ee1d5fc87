/*
 * Serializable, ordered list of the cached setter calls for one prepared-statement row, filled one
 * column at a time through addCachedColumn.
 */
package com.zenlatix.jdbcproxy.cache;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CachedPreparedStatementRecord implements Serializable {

    private static final long serialVersionUID = 7971514557422924143L;

    /**
     * Insertion order is kept and duplicates are allowed, so adding the same parameter index twice
     * stores both entries.
     */
    private List<CachedPreparedStatementColumn> cachedColumns = new ArrayList<CachedPreparedStatementColumn>();

    public void addCachedColumn(CachedPreparedStatementColumn cachedColumn) {
        this.cachedColumns.add(cachedColumn);
    }

    public CachedPreparedStatementColumn[] getCachedColumns() {
        // Returns a new array on each call, so reordering it does not affect this record, though
        // the column objects are shared.
        return cachedColumns.toArray(new CachedPreparedStatementColumn[cachedColumns.size()]);
    }

    @Override
    public String toString() {
        // Joins only the values with commas: two columns holding 1 and "abc" give 1,abc, and an
        // empty record gives an empty string.
        StringBuilder builder = new StringBuilder();

        int i = 0;
        for (CachedPreparedStatementColumn cachedColumn : cachedColumns) {
            if (i > 0) {
                builder.append(",");
            }
            builder.append(cachedColumn.getValue());
            i++;
        }
        return builder.toString();
    }
}
