/*
 * Captures a jar's name, its path and five manifest main attributes as strings, all read once at
 * construction. Only string values are kept, not the Attributes object itself.
 */
package com.zenlatix.ds.common.version;

import java.io.Serializable;
import java.util.jar.Attributes;

/**
 * Package information of one installed jar file, read from its manifest's main attributes. The
 * path is relative to the installation folder, such as "system/..." or "plugin/...".
 */
public class JarInfo implements Serializable {

    private final String name;
    private final String path;
    private final String implTitle;
    private final String implVersion;
    private final String implVendor;
    private final String specTitle;
    private final String specVendor;

    /**
     * attributes may be null, as for a jar without a manifest; every attribute then reads as an
     * empty string.
     */
    public JarInfo(String name, String path, Attributes attributes) {
        this.name = name;
        this.path = path;
        // Only these five attributes are read; any others in the manifest, such as the
        // specification version, are dropped.
        this.implTitle = value(attributes, Attributes.Name.IMPLEMENTATION_TITLE);
        this.implVersion = value(attributes, Attributes.Name.IMPLEMENTATION_VERSION);
        this.implVendor = value(attributes, Attributes.Name.IMPLEMENTATION_VENDOR);
        this.specTitle = value(attributes, Attributes.Name.SPECIFICATION_TITLE);
        this.specVendor = value(attributes, Attributes.Name.SPECIFICATION_VENDOR);
    }

    /**
     * Turns both a null attributes object and a missing attribute into "", so no getter for a
     * manifest value ever returns null.
     */
    private static String value(Attributes attributes, Attributes.Name key) {
        String v = attributes == null ? null : attributes.getValue(key);
        return v == null ? "" : v;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public String getImplTitle() {
        return implTitle;
    }

    public String getImplVersion() {
        return implVersion;
    }

    public String getImplVendor() {
        return implVendor;
    }

    public String getSpecTitle() {
        return specTitle;
    }

    public String getSpecVendor() {
        return specVendor;
    }
}
