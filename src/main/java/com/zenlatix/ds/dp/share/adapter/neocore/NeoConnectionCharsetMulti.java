/*
 * Defines the required connection charset choice for a NeoCore connection, offering the four names
 * in CONNECTION_CHARSETS with a localized label and description and the shortcut "E".
 */
package com.zenlatix.ds.dp.share.adapter.neocore;

import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.spi.constraint.Multi;

/**
 * Connection charset multi constraint
 */
public class NeoConnectionCharsetMulti extends Multi {
    /** NeoCore connection charset */
    public static final String[] CONNECTION_CHARSETS = { 
    	"UTF-8",
    	"Shift_JIS",
    	"EUC-JP",
    	"ISO-2022-JP" };

    /**
     * Connection charset multi constructor
     */
    public NeoConnectionCharsetMulti() {
        setLabel(Messages.getString("NeoConnectionCharsetMulti.4")); //$NON-NLS-1$
        setRequired(true);
        // Items are built by index from CONNECTION_CHARSETS, so array order is display order, and
        // a name added to the array alone does not appear as an item.
        setItems( new Item[] {
            new Item(CONNECTION_CHARSETS[0]),
            new Item(CONNECTION_CHARSETS[1]),
            new Item(CONNECTION_CHARSETS[2]),
            new Item(CONNECTION_CHARSETS[3])
        });
        setShortcut("E"); //$NON-NLS-1$
        setDescription(Messages.getString("NeoConnectionCharsetMulti.6")); //$NON-NLS-1$
    }
}
