/*
 * Holds cp options as a bit set in a single int, given to the constructor or changed by the
 * setters and read with contains; each constant is its own power of two, so they combine with |.
 */
package com.zenlatix.ds.common.io;

import java.io.Serializable;

/**
 * Options of cp: REPLACE_EXISTING replaces an existing destination, PRESERVE keeps times and modes.
 */
public class CopyOption implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final int REPLACE_EXISTING = 1;

    public static final int PRESERVE = 2;

    public static final int RECURSIVE = 4;

    private int options;

    public CopyOption() {
        this(0);
    }

    public CopyOption(int options) {
        this.options = options;
    }

    public int getOptions() {
        return options;
    }

    public boolean contains(int option) {
        // True only when every bit of option is set: with options 5, contains(1) and contains(4)
        // hold but contains(3) does not.
        return (options & option) == option;
    }

    public void setOverwrite(boolean on) {
        options = on ? options | REPLACE_EXISTING : options & ~REPLACE_EXISTING;
    }

    public boolean isOverwrite() {
        return contains(REPLACE_EXISTING);
    }

    public void setRecursive(boolean on) {
        options = on ? options | RECURSIVE : options & ~RECURSIVE;
    }

    public boolean isRecursive() {
        return contains(RECURSIVE);
    }
}
