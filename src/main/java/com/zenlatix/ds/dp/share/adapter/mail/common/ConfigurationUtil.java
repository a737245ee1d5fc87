/*
 * Static helpers that read typed values from a Configuration by key, checking both arguments
 * first. The String, int and boolean readers either assert that the value exists, return null, or
 * return a caller default for a missing key. The decrypting readers also turn encrypted values
 * into plain text, and one helper collects a single column from a table.
 */
package com.zenlatix.ds.dp.share.adapter.mail.common;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.common.spi.param.Configuration.Value;

import java.util.ArrayList;
import java.util.List;

public final class ConfigurationUtil {

    private ConfigurationUtil() {
    }

    /**
     * Same as passing nullable false, so the value is asserted to exist.
     */
    public static String getDecryptValue(Configuration conf, String key) {
        return getDecryptValue(conf, key, false);
    }

    /**
     * With nullable true, a missing key yields null instead of being asserted. A present value is
     * decrypted when it is marked encrypted and is otherwise returned as its string form.
     */
    public static String getDecryptValue(Configuration conf, String key, boolean nullable) {
        Assert.notNull(conf, "Configuration"); //$NON-NLS-1$
        Assert.notNull(key, "key"); //$NON-NLS-1$
        Value value = conf.getValue(key);
        if(!nullable) {
            Assert.notNull(value, key);
        }
        if (value == null) return null;
        if (value.isEncrypted()) {
            return value.decryptPassword();
        }
        return value.toString();
    }

    /**
     * A missing key returns defaultValue without any assertion. A present unencrypted value goes
     * through toString(defaultValue), so the default is also handed to the value's own conversion.
     */
    public static String getDecryptValue(Configuration conf, String key, String defaultValue) {
        Assert.notNull(conf, "Configuration"); //$NON-NLS-1$
        Assert.notNull(key, "key"); //$NON-NLS-1$
        Value value = conf.getValue(key);
        if (value == null) return defaultValue;
        if (value.isEncrypted()) {
            return value.decryptPassword();
        }
        return value.toString(defaultValue);
    }

    public static String getStringValue(Configuration conf, String key) {
        return getStringValue(conf, key, false);
    }

    /**
     * Like getDecryptValue, but it never decrypts, even for a value marked encrypted.
     */
    public static String getStringValue(Configuration conf, String key, boolean nullable) {
        Assert.notNull(conf, "Configuration"); //$NON-NLS-1$
        Assert.notNull(key, "key"); //$NON-NLS-1$
        Value value = conf.getValue(key);
        if(!nullable) {
            Assert.notNull(value, key);
        }
        if (value == null) return null;
        return value.toString();
    }

    public static String getStringValue(Configuration conf, String key, String defaultValue) {
        Assert.notNull(conf, "Configuration"); //$NON-NLS-1$
        Assert.notNull(key, "key"); //$NON-NLS-1$
        Value value = conf.getValue(key);
        if (value == null) return defaultValue;
        return value.toString(defaultValue);
    }

    /**
     * A missing key gives -1 unless a default is given. A present value is converted by toInt with
     * that same default.
     */
    public static int getIntegerValue(Configuration conf, String key) {
        return getIntegerValue(conf, key, -1);
    }

    public static int getIntegerValue(Configuration conf, String key, int defaultValue) {
        Assert.notNull(conf, "Configuration"); //$NON-NLS-1$
        Assert.notNull(key, "key"); //$NON-NLS-1$
        Value value = conf.getValue(key);
        if (value == null) return defaultValue;
        return value.toInt(defaultValue);
    }

    /**
     * A missing key gives false here.
     */
    public static boolean getBooleanValue(Configuration conf, String key) {
        return getBooleanValue(conf, key, false);
    }

    public static boolean getBooleanValue(Configuration conf, String key, boolean defaultValue) {
        Assert.notNull(conf, "Configuration"); //$NON-NLS-1$
        Assert.notNull(key, "key"); //$NON-NLS-1$
        Value value = conf.getValue(key);
        if (value == null) return defaultValue;
        return value.toBoolean(defaultValue);
    }

    /**
     * Returns an empty array when the table is absent. Rows with no value in the column are
     * skipped rather than padded. For example, a 3-row table whose second row lacks the column
     * yields 2 strings, so array indexes no longer match row numbers.
     */
    public static String[] getTableStringValues(Configuration conf, String tableKey, String columnKey) {
        Configuration.Table table = conf.getTable(tableKey);
        if (table == null) {
            return new String[] {};
        }
        List<String> list = new ArrayList<String>();
        int max = table.getRowCount();
        for (int i = 0; i < max; i++) {
            Value value = table.getValue(i, columnKey);
            if (value != null) {
                list.add(value.toString());
            }
        }
        return list.toArray(new String[]{});
    }
}
