/*
 * Checked exception carrying a message together with the cause of the failure.
 */
package com.zenlatix.ds.boot;

class EditBootPropertiesException extends Exception {
  EditBootPropertiesException(final String message, final Throwable cause) {
    super(message, cause);
  }
}
