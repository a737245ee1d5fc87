/*
 * A checked exception carrying only a message.
 */
package com.zenlatix.ds.common.kernel;

public class ModuleConfigurationException extends Exception {

    private static final long serialVersionUID = 1L;

    public ModuleConfigurationException(String message) {
        super(message);
    }
}
