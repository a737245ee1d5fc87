package com.zenlatix.ds.dp.share.adapter.dynamicscrm;

import java.util.List;

/**
 * <p>Container of entity record properties.
 * </p>
 */
public interface EntityRecordPropertyContainer<T extends EntityRecordProperty> {
    /**
     * Records and properties both implement this, so nested properties are read the same way.
     */
    List<T> getProperties();
}
