package com.zenlatix.ds.common.io;

import java.io.Serializable;

/**
 * What to mount: the file system type and its device (a local folder for the local types), with
 * the umask, owner and group of the mount point.
 */
public class MountParam implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * A file system type, named by its id.
     */
    public static final class Type implements Serializable {

        private static final long serialVersionUID = 1L;

        public final String id;

        private Type(String id) {
            this.id = id;
        }

        @Override
        public boolean equals(Object obj) {
            return obj instanceof Type && id.equals(((Type) obj).id);
        }

        @Override
        public int hashCode() {
            return id.hashCode();
        }

        @Override
        public String toString() {
            return id;
        }
    }

    public static final Type TYPE_DBFS = new Type("dbfs");

    public static final Type TYPE_EXTENDED_LFS = new Type("elfs");

    public static final Type TYPE_SIMPLE_LFS = new Type("slfs");

    private final Type type;

    private final String device;

    private int umask = 0022;

    private String owner = "root";

    private String group = "root";

    public MountParam(Type type, String device) {
        this.type = type;
        this.device = device;
    }

    public Type getType() {
        return type;
    }

    public String getDevice() {
        return device;
    }

    public int getUmask() {
        return umask;
    }

    public void setUmask(int umask) {
        this.umask = umask;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }
}
