package com.zenlatix.ds.dp.modules.adapter.sedue;

/**
 * This object represents invalid key exception
 */
class InvalidKeyDataException extends Exception {
    /**
     * Constructor
     */
    InvalidKeyDataException() {
        // Raised for a missing, null or empty key in a delete input row.
        super(Messages.getString("InvalidKeyDataException.exception.key.is.empty.msg"));
    }
}
