package com.zenlatix.ds.common.io;

import java.io.Serializable;

/**
 * A lock on a file: when it was taken and by whom.
 */
public class Lock implements Serializable {

    private static final long serialVersionUID = 1L;

    private final long created;

    private final String owner;

    public Lock(long created, String owner) {
        this.created = created;
        this.owner = owner;
    }

    public long getTimestamp() {
        return created;
    }

    public String getOwner() {
        return owner;
    }
}
