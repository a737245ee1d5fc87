/*
 * Looks up this package's messages in a resource bundle that is loaded once, when the class
 * initialises, and fills their placeholders with MessageFormat.
 */
package com.zenlatix.ds.common.kernel.modules;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

class Messages {
  private static final String BUNDLE_NAME = "com.zenlatix.ds.common.kernel.modules.messages";

  private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

  private Messages() {
  }

  static String getString(final String key) {
    try {
      return RESOURCE_BUNDLE.getString(key);
    }
    catch (final MissingResourceException e) {
      // A missing key foo yields !foo!, so looking up a missing key never throws.
      return '!' + key + '!';
    }
  }

  static String getString(final String key, final Object... args) {
    return MessageFormat.format(getString(key), args);
  }
}
