/*
 * An Item that also carries an entry id, which can be set after construction.
 */
package com.zenlatix.ds.dp.share.adapter.google.apps.sheets.spi;

import com.zenlatix.ds.common.spi.constraint.Item;

public class ItemWithEntryId extends Item {

    private String entryId;

    /**
     * The no-arg form gives the item an empty value, and entryId stays null until setEntryId is
     * called.
     */
    public ItemWithEntryId() {
        super("");
    }

    public ItemWithEntryId(String value) {
        super(value);
    }

    public String getEntryId() {
        return entryId;
    }

    public void setEntryId(String entryId) {
        this.entryId = entryId;
    }

}
