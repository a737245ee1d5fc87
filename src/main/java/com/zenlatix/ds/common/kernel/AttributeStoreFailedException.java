package com.zenlatix.ds.common.kernel;

/**
 * A module attribute could not be stored.
 */
public class AttributeStoreFailedException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public AttributeStoreFailedException(String key, Throwable cause) {
        super("Attribute[" + key + "] could not be stored", cause);
    }
}
