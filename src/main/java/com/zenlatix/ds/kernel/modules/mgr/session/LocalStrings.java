/*
 * Supplies the message text for the LocalKeys entries through the standard ListResourceBundle
 * lookup, pairing each key's string with its text.
 */
package com.zenlatix.ds.kernel.modules.mgr.session;

import java.io.Serializable;
import java.util.ListResourceBundle;

public class LocalStrings  extends ListResourceBundle  implements LocalKeys, Serializable {
    public static final String[][] values = {
        {LOGIN_MODULE_NOT_INITIALIZED.key, "LoginModule is not initialized"},
        {PASSWORD_INCORRECT.key, "Password incorrect"},
        {USER_NOT_FOUND.key, "User[{0}] not found"},
        {SQL_EXCEPTION.key, "Password query failed"},
        {INVALID_LOGIN_MODULE_CONFIGURATION.key, "Invalid Login Module Configuration"},

    };
    
    /**
     * ListResourceBundle calls this to build its key table, and the public array itself is
     * returned.
     */
    public Object[][] getContents() {
        return values;
    }
}
