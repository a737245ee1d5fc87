/*
 * Supplies English text for this package's resource keys as a ListResourceBundle; each row's first
 * column must equal a LocalKeys key string so the message lookup finds it.
 */
package com.zenlatix.ds.kernel.modules.mgr.version;

import java.io.Serializable;
import java.util.ListResourceBundle;

public class LocalStrings extends ListResourceBundle implements LocalKeys, Serializable {

    public static final String[][] values = {
        {OPERATION_DELETE_TMP_DIR.key, "Delete the tmp directory."}
    };

    /**
     * @see java.util.ListResourceBundle#getContents()
     */
    @Override
    public Object[][] getContents() {
        return values;
    }

}
