/*
 * Values are strings underneath. ModuleAttributesAdapter derives the typed getters and setters
 * from getString and setString, so an implementation mainly supplies string access, keys, nested
 * groups, passwords and setNull.
 */
package com.zenlatix.ds.common.kernel;

import java.util.Set;

/**
 * A module's stored settings: string values by key, typed views of them, and nested groups.
 */
public interface ModuleAttributes {

    boolean isEmpty();

    /**
     * This is a raw Set, so the interface does not fix the type of the keys.
     */
    Set keySet();

    boolean isNull(String key);

    ModuleAttributes getAttributes(String key);

    String getString(String key);

    String getString(String key, String defaultValue);

    int getInt(String key, int defaultValue);

    long getLong(String key, long defaultValue);

    boolean getBoolean(String key, boolean defaultValue);

    String getPassword(String key, String defaultValue);

    void setString(String key, String value) throws AttributeStoreFailedException;

    void setInt(String key, int value) throws AttributeStoreFailedException;

    void setLong(String key, long value) throws AttributeStoreFailedException;

    void setBoolean(String key, boolean value) throws AttributeStoreFailedException;

    void setPassword(String key, String value) throws AttributeStoreFailedException;

    void setNull(String key) throws AttributeStoreFailedException;
}
