/*
 * Maps the localized preload-level choices onto integer levels 0 to 5, with DEFAULT equal to NONE.
 */
package com.zenlatix.ds.dp.share.adapter.lotusnotes;

import com.zenlatix.ds.common.spi.constraint.Item;

public class PreLoadLevel {
    public static final int NONE = 0;
    public static final int NAME = 1;
    public static final int VIEW = 2;
    public static final int VIEW_COLUMN = 3;
    public static final int FORM = 4;
    public static final int FORM_FIELD = 5;
    public static final int DEFAULT = NONE;

    /**
     * Item texts come from the message bundle, so the strings getLevel accepts depend on the
     * loaded messages.
     */
    public static final Item WITH_PRELOAD_LEVEL_NONE = new Item(Messages.getString("prop.value.preload.level.none"));
    public static final Item WITH_PRELOAD_LEVEL_NAME = new Item(Messages.getString("prop.value.preload.level.name"));
    public static final Item WITH_PRELOAD_LEVEL_VIEW = new Item(Messages.getString("prop.value.preload.level.view"));
    public static final Item WITH_PRELOAD_LEVEL_VIEW_COLUMN = new Item(Messages.getString("prop.value.preload.level.view.column"));
    public static final Item WITH_PRELOAD_LEVEL_FORM = new Item(Messages.getString("prop.value.preload.level.form"));
    public static final Item WITH_PRELOAD_LEVEL_FORM_FIELD = new Item(Messages.getString("prop.value.preload.level.form.field"));

    /**
     * Compares value exactly against each item's value, including case and surrounding spaces, and
     * returns the first match. Null, blank and unmatched text all give DEFAULT. For example, " "
     * and an unknown label both return 0, while the view item's text returns 2.
     */
    public static int getLevel(String value) {
        if (value == null || value.trim().length() == 0) {
            return DEFAULT;
        } else if (value.equals(WITH_PRELOAD_LEVEL_NONE.getValue())) {
            return NONE;
        } else if (value.equals(WITH_PRELOAD_LEVEL_NAME.getValue())) {
            return NAME;
        } else if (value.equals(WITH_PRELOAD_LEVEL_VIEW.getValue())) {
            return VIEW;
        } else if (value.equals(WITH_PRELOAD_LEVEL_VIEW_COLUMN.getValue())) {
            return VIEW_COLUMN;
        } else if (value.equals(WITH_PRELOAD_LEVEL_FORM.getValue())) {
            return FORM;
        } else if (value.equals(WITH_PRELOAD_LEVEL_FORM_FIELD.getValue())) {
            return FORM_FIELD;
        } else {
            return DEFAULT;
        }
    }
}
