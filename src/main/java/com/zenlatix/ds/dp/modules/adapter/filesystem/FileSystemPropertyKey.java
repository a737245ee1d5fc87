/*
 * Defines the fixed set of property keys for this adapter: three instances, each with a name, a
 * localized description and a required flag, where only TARGET_DIR is required. The private
 * constructor means no other instances are created outside this class, and the plain string
 * constants carry the same names for lookups by string.
 */
package com.zenlatix.ds.dp.modules.adapter.filesystem;

import com.zenlatix.ds.common.fw.Assert;

public class FileSystemPropertyKey implements PropertyKey{

    public static final FileSystemPropertyKey TARGET_DIR = new FileSystemPropertyKey("TARGET_DIR", Messages.getString("prop.key.target.dir"), true);
    public static final FileSystemPropertyKey DATA_MODE = new FileSystemPropertyKey("DATA_MODE", Messages.getString("prop.key.data.mode"), false);
    public static final FileSystemPropertyKey RECURSIVE = new FileSystemPropertyKey("RECURSIVE", Messages.getString("prop.key.recursive"), false);
    public static final String KEY_TARGET_DIR = "TARGET_DIR";
    public static final String KEY_DATA_MODE = "DATA_MODE";
    public static final String KEY_RECURSIVE = "RECURSIVE";

    private final String name;
    private final String desc;
    private final boolean required;
    
    public String getName() {
	return name;
    }

    public String getDescription() {
	return desc;
    }

    public boolean isRequired() {
	return required;
    }
    
    /**
     * Null names or descriptions are rejected, so getName and getDescription never return null.
     */
    private FileSystemPropertyKey(String name, String desc, boolean required) {
	Assert.notNull(name, "name");
	Assert.notNull(desc, "desc");
	this.name = name;
	this.desc = desc;
	this.required = required;
    }
}
