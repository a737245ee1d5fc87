/*
 * A checked exception for project failures, built from a message, a cause or both.
 */
package com.zenlatix.ds.script.project;

public class ProjectException extends Exception {

    private static final long serialVersionUID = 1L;

    public ProjectException(String message) {
        super(message);
    }

    public ProjectException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * With only a cause, the message becomes the cause's toString, as Exception does.
     */
    public ProjectException(Throwable cause) {
        super(cause);
    }
}
