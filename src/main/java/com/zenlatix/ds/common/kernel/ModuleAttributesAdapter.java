/*
 * Subclasses supply getString, setString, keySet, nested groups, passwords and setNull; every
 * other method parses or formats through the string pair, so a value stored with setInt reads back
 * with getInt or getString alike.
 */
package com.zenlatix.ds.common.kernel;

/**
 * Typed getters and setters over getString and setString.
 */
public abstract class ModuleAttributesAdapter implements ModuleAttributes {

    @Override
    public boolean isNull(String key) {
        // A missing key and a stored null both read as null here.
        return getString(key) == null;
    }

    @Override
    public String getString(String key, String defaultValue) {
        String val = getString(key);
        return val == null ? defaultValue : val;
    }

    @Override
    public int getInt(String key, int defaultValue) {
        String val = getString(key);
        if (val == null) {
            return defaultValue;
        }
        try {
            // Whitespace around the number is allowed, so " 42 " gives 42. "4.2" or "" throw
            // AttributeLoadFailedException instead of NumberFormatException.
            return Integer.parseInt(val.trim());
        } catch (NumberFormatException e) {
            throw new AttributeLoadFailedException(key, "INT", e);
        }
    }

    @Override
    public long getLong(String key, long defaultValue) {
        String val = getString(key);
        if (val == null) {
            return defaultValue;
        }
        try {
            return Long.parseLong(val.trim());
        } catch (NumberFormatException e) {
            throw new AttributeLoadFailedException(key, "LONG", e);
        }
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        String val = getString(key);
        // Any value other than "true", in any letter case, reads as false, so "yes" gives false
        // rather than an error, unlike getInt and getLong.
        return val == null ? defaultValue : Boolean.valueOf(val.trim()).booleanValue();
    }

    @Override
    public void setInt(String key, int value) throws AttributeStoreFailedException {
        setString(key, Integer.toString(value));
    }

    @Override
    public void setLong(String key, long value) throws AttributeStoreFailedException {
        setString(key, Long.toString(value));
    }

    @Override
    public void setBoolean(String key, boolean value) throws AttributeStoreFailedException {
        setString(key, Boolean.toString(value));
    }
}
