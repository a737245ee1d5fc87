/*
 * Holds one mount in fields fixed by the constructor: whether it is a system mount, its FilePath
 * mount point, its type and device strings, and its options.
 */
package com.zenlatix.ds.common.io;

import java.io.Serializable;
import java.util.Properties;

/**
 * A mounted file system: where, of which type, on which device.
 */
public class MountInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private final boolean systemMount;

    private final FilePath mountPoint;

    private final String type;

    private final String device;

    private final Properties options;

    public MountInfo(boolean systemMount, FilePath mountPoint, String type, String device, Properties options) {
        this.systemMount = systemMount;
        this.mountPoint = mountPoint;
        this.type = type;
        this.device = device;
        this.options = options;
    }

    public boolean isSystemMount() {
        return systemMount;
    }

    public FilePath getMountPoint() {
        return mountPoint;
    }

    public String getType() {
        return type;
    }

    public String getDevice() {
        return device;
    }

    /**
     * This is the Properties object passed to the constructor, so changes made through it show in
     * this MountInfo.
     */
    public Properties getOptions() {
        return options;
    }
}
