/*
 * Maps each LocalKeys key string to its English message pattern as a ListResourceBundle, so bundle
 * lookups by key resolve to this text.
 */
package com.zenlatix.ds.kernel.modules.mgr.pr;

import java.io.Serializable;
import java.util.ListResourceBundle;

public class LocalStrings extends ListResourceBundle implements LocalKeys, Serializable {
    /**
     * The {0} placeholder is filled by the first formatting argument.
     */
    public static final String[][] values = {
        {PROJECTS_FILE_NOT_FOUND.key,   "Project Repository List File[{0}] not found. New File will be created."}

    };

    /**
     * Implementation of <code>getContents</code>.
     * @see java.util.ListResourceBundle#getContents
     */
    @Override
    public Object[][] getContents() {
        // Returns the shared array itself, not a copy.
        return values;
    }
}
