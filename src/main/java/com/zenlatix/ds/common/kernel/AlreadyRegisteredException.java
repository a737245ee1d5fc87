/*
 * An unchecked exception carrying only a message.
 */
package com.zenlatix.ds.common.kernel;

public class AlreadyRegisteredException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public AlreadyRegisteredException(String message) {
        super(message);
    }
}
