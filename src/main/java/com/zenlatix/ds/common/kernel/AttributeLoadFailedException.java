package com.zenlatix.ds.common.kernel;

/**
 * A stored module attribute could not be read as the type asked for.
 */
public class AttributeLoadFailedException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public AttributeLoadFailedException(String key, String type, Throwable cause) {
        super("Attribute[" + key + "] is not a valid " + type, cause);
    }
}
