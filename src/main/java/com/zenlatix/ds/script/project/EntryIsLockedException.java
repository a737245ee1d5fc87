/*
 * ProjectException raised when another user holds an entry's lock, so callers can catch it apart
 * from other project errors.
 */
package com.zenlatix.ds.script.project;

public class EntryIsLockedException extends ProjectException {

    private static final long serialVersionUID = 1L;

    public EntryIsLockedException(String message) {
        super(message);
    }

    public EntryIsLockedException(String message, Throwable cause) {
        super(message, cause);
    }

    public EntryIsLockedException(Throwable cause) {
        super(cause);
    }
}
