/*
 * Defines two sort orders, each with a stable key and a localized display name, and also exposes
 * them as an Item array for selection constraints.
 */
package com.zenlatix.ds.dp.modules.adapter.file_operation;

import com.zenlatix.ds.common.spi.constraint.Item;

public enum SortOrderItems {
    ASCENDING("order.asc", Messages.getString("FileOperationComponentUtil.26")), //$NON-NLS-2$ //$NON-NLS-1$
    DESCENDING("order.desc", Messages.getString("FileOperationComponentUtil.27")); //$NON-NLS-2$ //$NON-NLS-1$

    private final String key;
    private final String dispName;

    public String getDispName(){
    	return dispName;
    }

    public String getKey(){
    	return key;
    }

    /**
     * Built in declaration order, so ascending comes first; the enum constants already exist when
     * this static initializer runs.
     */
    static final Item[] SORT_ORDER_ITEMS = {
            new Item(ASCENDING.getKey(), ASCENDING.getDispName()),
            new Item(DESCENDING.getKey(), DESCENDING.getDispName()) };

    /**
     * Besides the "order.asc" key, one fixed literal is also accepted as ascending; any other
     * value, null included, yields false.
     */
    static boolean isAscending(String key) {
        return ASCENDING.getKey().equals(key) || "昇順並べ替え".equals(key); //$NON-NLS-1$
    }

    SortOrderItems(String key, String dispName) {
        this.key = key;
        this.dispName = dispName;
    }
}
