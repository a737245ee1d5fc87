/*
 * A checked exception carrying only a message.
 */
package com.zenlatix.ds.common.kernel;

public class InvalidNodeException extends Exception {

    private static final long serialVersionUID = 1L;

    public InvalidNodeException(String message) {
        super(message);
    }
}
