package com.zenlatix.ds.script.project;

/**
 * The lock of an entry: valid while a user holds it.
 */
public class EntryLock {

    private final String owner;

    EntryLock(String owner) {
        this.owner = owner;
    }

    public boolean isValid() {
        return this.owner != null && this.owner.length() > 0;
    }

    public String getOwner() {
        return this.owner;
    }
}
