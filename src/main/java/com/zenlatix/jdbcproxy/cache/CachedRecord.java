/*
 * Serializable map from a column key of any type to its cached value and null flag, for one
 * record.
 */
package com.zenlatix.jdbcproxy.cache;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class CachedRecord implements Serializable {
    private static final long serialVersionUID = 6993350063081260847L;
    
    /**
     * A HashMap allows a null key. Putting an existing key replaces its column, and a missing key
     * reads back as null.
     */
    private Map<Object, CachedColumn> cachedColumnMap = new HashMap<Object, CachedColumn>();

    public void putCachedColumn(Object key, CachedColumn cachedColumn) {
        cachedColumnMap.put(key, cachedColumn);
    }

    public CachedColumn getCachedColumn(Object key) {
        return cachedColumnMap.get(key);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        int i = 0;
        // Entries appear in HashMap iteration order, not insertion order, as key=value joined by
        // commas, such as id=7,name=x; the null flag is not printed.
        for (Object key : cachedColumnMap.keySet()) {
            if (i > 0) {
                builder.append(",");
            }
            CachedColumn cachedColumn = cachedColumnMap.get(key);
            builder.append(key);
            builder.append("=");
            builder.append(cachedColumn.getValue());
            i++;
        }
        return builder.toString();
    }
}
