/*
 * List resource bundle that supplies the text for the FORMAT_MESSAGE key.
 */
package com.zenlatix.ds.trigger.saptrigger;

import java.io.Serializable;
import java.util.ListResourceBundle;

public class LocalStrings extends ListResourceBundle implements LocalKeys, Serializable {
    /**
     * SapTrigger.getDescription fills {0} with the integration component name and {1} with the
     * event name.
     */
    public static final String[][] values = {
            { FORMAT_MESSAGE.key, "In the case of the Integration Component is {0} and Event is {1}. " }
    };

    public Object[][] getContents() {
        return values;
    }
}
