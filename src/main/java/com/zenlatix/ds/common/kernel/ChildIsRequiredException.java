package com.zenlatix.ds.common.kernel;

/**
 * A container module misses a child module it cannot work without.
 */
public class ChildIsRequiredException extends Exception {

    private static final long serialVersionUID = 1L;

    public ChildIsRequiredException(String parent, String child) {
        super(parent + " requires " + child);
    }
}
