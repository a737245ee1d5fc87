/*
 * Names and labels an entity set, and makes a selectable Item from the two.
 */
package com.zenlatix.ds.dp.share.adapter.dynamicscrm;

import com.zenlatix.ds.common.spi.constraint.Item;

/**
 * <p>Defines an entity set.</p>
 */
public interface EntitySetDefinition {
    String getName();

    String getLabel();

    default Item newItem() {
        return new Item(getName(), getLabel());
    }
}
