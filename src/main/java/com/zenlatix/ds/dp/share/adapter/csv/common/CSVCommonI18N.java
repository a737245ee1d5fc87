/*
 * Fetches localized messages from Messages, first rejecting a null key (and, in the argument form,
 * a null argument array) through Assert.notNull.
 */
package com.zenlatix.ds.dp.share.adapter.csv.common;

import com.zenlatix.ds.common.fw.Assert;

public class CSVCommonI18N {
    public static String getString(String key) {
        Assert.notNull(key, "key");
        return Messages.getString(key);
    }

    public static String getString(String key, Object[] args) {
        Assert.notNull(key, "key");
        Assert.notNull(args, "args");
        return Messages.getString(key, args);
    }
}
