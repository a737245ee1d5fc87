/*
 * Ordered, read-only columns of a Sedue schema, as returned by getSchema.
 */
package com.zenlatix.ds.dp.modules.adapter.sedue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

class SedueSchema {

    private final List<SedueColumnInfo> columnInfoList;
    
    SedueSchema(SedueColumnInfo[] columnInfos) {
        // Arrays.asList is a view of the caller's array, so later writes to that array show
        // through; getColumnInfos returns a new copy each time.
        columnInfoList = Collections.unmodifiableList(Arrays.asList(columnInfos));
    }
    
    SedueColumnInfo[] getColumnInfos() {
        return columnInfoList.toArray(new SedueColumnInfo[columnInfoList.size()]);
    }
    
    SedueColumnInfo getColumnInfo(int index) {
        return columnInfoList.get(index);
    }
    
}
