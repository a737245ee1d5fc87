/*
 * A resource bundle that maps each LocalKeys key to its English message; getContents hands this
 * table to ListResourceBundle for lookup by key.
 */
package com.zenlatix.ds.kernel.modules.cm.sap;

import java.io.Serializable;
import java.util.ListResourceBundle;

public class LocalStrings extends ListResourceBundle implements LocalKeys,
Serializable {

public static final String[][] values = {
    { TRIGGER_EXISTS.key, "The same trigger which registered as the same integration component and event already exists." }
};

/*
 * (non-Javadoc)
 * 
 * @see java.util.ListResourceBundle#getContents()
 */
public Object[][] getContents() {
return values;
}

} // end of class
