/*
 * Checked exception whose message is "value" directly followed by the value.
 */
package com.zenlatix.ds.client.old;

public class KeyNotFoundForValueException extends Exception {

    public KeyNotFoundForValueException(String value) {
        super("value" + value);
    }
}
