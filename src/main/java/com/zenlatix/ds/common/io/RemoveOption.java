/*
 * Holds the rm flags as one int bit mask, set from an int or toggled one bit at a time through the
 * setters; each is* method tests its bit with contains.
 */
package com.zenlatix.ds.common.io;

import java.io.Serializable;

/**
 * Options of rm: RECURSIVE removes directories with their contents, FORCE ignores missing files.
 */
public class RemoveOption implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final int RECURSIVE = 1;

    public static final int FORCE = 2;

    /**
     * INDIRECT is a third bit, 4, apart from RECURSIVE and FORCE, so all three combine in one
     * mask.
     */
    public static final int INDIRECT = 4;

    private int options;

    public RemoveOption() {
        this(0);
    }

    public RemoveOption(int options) {
        this.options = options;
    }

    public int getOptions() {
        return options;
    }

    public boolean contains(int option) {
        // contains(RECURSIVE | FORCE), which is 3, is true only when both bits are set, so a mask
        // of 1 gives false.
        return (options & option) == option;
    }

    public void setRecursive(boolean on) {
        // Only this bit changes: options 3 with setRecursive(false) becomes 2.
        options = on ? options | RECURSIVE : options & ~RECURSIVE;
    }

    public boolean isRecursive() {
        return contains(RECURSIVE);
    }

    public void setForce(boolean on) {
        options = on ? options | FORCE : options & ~FORCE;
    }

    public boolean isForce() {
        return contains(FORCE);
    }

    public void setIndirect(boolean on) {
        options = on ? options | INDIRECT : options & ~INDIRECT;
    }

    public boolean isIndirect() {
        return contains(INDIRECT);
    }
}
