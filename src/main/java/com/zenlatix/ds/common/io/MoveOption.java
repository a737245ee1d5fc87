/*
 * Holds the mv flags as an int bit mask, set from an int or toggled with setOverwrite; OVERWRITE
 * is the only named bit.
 */
package com.zenlatix.ds.common.io;

import java.io.Serializable;

/**
 * Options of mv: OVERWRITE replaces an existing destination.
 */
public class MoveOption implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final int OVERWRITE = 1;

    private int options;

    public MoveOption() {
        this(0);
    }

    public MoveOption(int options) {
        this.options = options;
    }

    public int getOptions() {
        return options;
    }

    public boolean contains(int option) {
        // True only when every bit of option is set, so contains(0) is always true.
        return (options & option) == option;
    }

    public void setOverwrite(boolean on) {
        options = on ? options | OVERWRITE : options & ~OVERWRITE;
    }

    public boolean isOverwrite() {
        return contains(OVERWRITE);
    }
}
