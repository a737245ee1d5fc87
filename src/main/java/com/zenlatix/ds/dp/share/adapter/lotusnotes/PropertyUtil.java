/*
 * Reads values from a Properties object with checks driven by PropertyKey. getProperty is the base
 * that enforces the required flag, and the integer readers, getValues and getHash build on it.
 * getHash pairs two indexed lists that getValues reads under one shared count. Failures surface as
 * InvalidPropertyConfigurationException or, for unparsable numbers, as a NumberFormatException
 * with a localized message.
 */
package com.zenlatix.ds.dp.share.adapter.lotusnotes;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.fw.Assert;

import java.util.HashMap;
import java.util.Properties;

public class PropertyUtil {
    public static String getProperty(Properties props, PropertyKey key) throws InvalidPropertyConfigurationException {
        Assert.notNull(props, "props");
        Assert.notNull(key, "key");
        return getProperty(props, key.toString(), key.isRequired());
    }

    /**
     * Optional keys return the raw value, null included. Required keys fail when absent or exactly
     * empty, but a value of only spaces passes unchanged.
     */
    public static String getProperty(Properties props, String key, boolean required) throws InvalidPropertyConfigurationException {
        Assert.notNull(props, "props");
        Assert.notNull(key, "key");
        String value = props.getProperty(key);
        if (!required) {
            return value;
        }
        if (value == null) {
            throw new InvalidPropertyConfigurationException(Messages.getString("prop.not.found", key));
        }
        if (value.equals("")) {
            throw new InvalidPropertyConfigurationException(Messages.getString("prop.illegal.value", key,value));
        }
        return value;
    }

    /**
     * Has no default: an absent optional value reaches Integer.parseInt as null and throws
     * NumberFormatException, as does any non-numeric text.
     */
    public static int getIntegerValue(Properties props, PropertyKey key) throws InvalidPropertyConfigurationException {
        Assert.notNull(props, "props");
        Assert.notNull(key, "key");
        String nKeyStr = getProperty(props, key);
        try {
            return Integer.parseInt(nKeyStr);
        } catch (NumberFormatException nfe) {
            throw new NumberFormatException(Messages.getString("prop.illegal.value", key, nKeyStr));
        }
    }

    /**
     * Missing or blank text yields defVal, so both "" and "  " give defVal. A required key that is
     * absent or empty still throws from getProperty before the default is considered.
     * Integer.parseInt receives the untrimmed text.
     */
    public static int getIntegerValue(Properties props, PropertyKey key, int defVal) throws InvalidPropertyConfigurationException {
        Assert.notNull(props, "props");
        Assert.notNull(key, "key");
        String nKeyStr = getProperty(props, key);
        if (nKeyStr == null || (nKeyStr != null && nKeyStr.trim().equals(""))) {
            return defVal;
        }
        try {
            return Integer.parseInt(nKeyStr);
        } catch (NumberFormatException nfe) {
            throw new NumberFormatException(Messages.getString("prop.illegal.value", key, nKeyStr));
        }
    }

    /**
     * Reads the raw key with no required check, so absent or blank text always means defVal.
     */
    public static int getIntegerValue(Properties props, String key, int defVal) throws InvalidPropertyConfigurationException {
        Assert.notNull(props, "props");
        Assert.notNull(key, "key");
        String nKeyStr = props.getProperty(key);

        if (nKeyStr == null || (nKeyStr != null && nKeyStr.trim().equals(""))) {
            return defVal;
        }
        try {
            return Integer.parseInt(nKeyStr);
        } catch (NumberFormatException nfe) {
            throw new NumberFormatException(Messages.getString("prop.illegal.value", key, nKeyStr));
        }
    }

    /**
     * Returns true only for "true" in any letter case and false for any other text; null is
     * rejected by the assert.
     */
    public static boolean toBooleanValue(String value) {
        Assert.notNull(value, "value");
        return Boolean.valueOf(value).booleanValue();
    }

    public static String[] getValues(Properties props, PropertyKey numKey, PropertyKey key) throws InvalidPropertyConfigurationException {
        Assert.notNull(props, "props");
        Assert.notNull(key, "key");
        Assert.notNull(numKey, "numKey");

        String numKeyStr = getProperty(props, numKey);

        int preMax;
        // A missing or blank count means zero entries and an empty array; a negative count is
        // rejected with the count's key in the message.
        if (numKeyStr == null || (numKeyStr != null && numKeyStr.trim().equals(""))) {
            preMax = 0;
        } else {
            preMax = getIntegerValue(props, numKey);
        }
        if (preMax < 0) {
            throw new InvalidPropertyConfigurationException(Messages.getString("prop.illegal.value", numKey.toString(), "" + preMax));
        }
        String[] values= new String[preMax];

        for (int i=0; i < preMax; i++) {
            // Each entry name is the 1-based index, a space, then the key's string form. For
            // example, a count of 3 reads three entries into an array of length 3, and a slot
            // stays null when the key is optional and that entry is absent.
            values[i] = getProperty(props, (i + 1) + " " + key, key.isRequired());
        }
        return values;
    }

    /**
     * Both arrays come from the same count, so their lengths always match. The first repeated key
     * throws, citing its 1-based index, and the returned HashMap keeps no particular order.
     */
    public static HashMap getHash(Properties props, PropertyKey numKey, PropertyKey keyKey, PropertyKey valueKey) throws InvalidPropertyConfigurationException {
        Assert.notNull(props, "props");
        Assert.notNull(numKey, "numKey");
        Assert.notNull(keyKey, "keyKey");
        Assert.notNull(valueKey, "valueKey");
        HashMap hash = new HashMap();
        String keys[] = getValues(props, numKey, keyKey);
        String values[] = getValues(props, numKey, valueKey);

        for (int i = 0; i < keys.length; i++) {
            if (hash.containsKey(keys[i])) {
                throw new InvalidPropertyConfigurationException(Messages.getString("msg.exception.duplicate.key.found", (i + 1) + " " + numKey, keys[i]));
            }
            hash.put(keys[i], values[i]);
        }
        return hash;
    }

    private PropertyUtil() {
    }
}
