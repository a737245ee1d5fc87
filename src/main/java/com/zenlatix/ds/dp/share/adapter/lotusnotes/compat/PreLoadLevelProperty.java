/*
 * Defines the preload level choice shown in properties. Its six display names are ordered so that
 * each list index equals the matching level constant, from NONE at 0 to VIEW_COLUMN at 5, and
 * getLevel maps a display name back to that index.
 */
package com.zenlatix.ds.dp.share.adapter.lotusnotes.compat;

import com.zenlatix.ds.common.spi.constraint.Multi;

/**
 * プロパティで表示される「プリロードレベル」値の定数
 */
public class PreLoadLevelProperty extends Multi {
    public static final int NONE = 0;
    public static final int NAME = 1;

    public static final int FORM = 2;

    public static final int VIEW = 3;

    public static final int FORM_FIELD = 4;

    public static final int VIEW_COLUMN = 5;

    public static final int DEFAULT = 0;

    private static final String[] PRELOAD_DISPNAME = {
            Messages.getString("prop.value.preload.level.none"),
            Messages.getString("prop.value.preload.level.name"),
            Messages.getString("prop.value.preload.level.form"),
            Messages.getString("prop.value.preload.level.view"),
            Messages.getString("prop.value.preload.level.form.field"),
            Messages.getString("prop.value.preload.level.view.column") };

    PreLoadLevelProperty() {
        super(PRELOAD_DISPNAME);

        // Starts at the first name, the NONE level, and takes the required flag and description
        // from PropertyKey.PRELOAD_LEVEL.
        super.setInitialValue(PRELOAD_DISPNAME[0]);
        super.setRequired(PropertyKey.PRELOAD_LEVEL.isRequired());
        super.setDescription(PropertyKey.PRELOAD_LEVEL.getDescription());
    }

    static int getLevel(String value) {
        // Null, blank or unmatched values fall back to DEFAULT, which equals NONE; matching is
        // exact, so a value with surrounding spaces is not found.
        if (value == null || value.trim().equals("")) {
            return DEFAULT;
        }

        for (int i = 0; i < PRELOAD_DISPNAME.length; i++) {
            if (PRELOAD_DISPNAME[i].equals(value)) {
                // The index is the level, so the form display name at index 2 returns FORM.
                return i;
            }
        }
        return DEFAULT;
    }
}
