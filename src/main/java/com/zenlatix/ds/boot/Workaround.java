/*
 * Returns the Class object of String[] to callers that need it.
 */
package com.zenlatix.ds.boot;

final class Workaround {
  private Workaround() {
  }

  static Class getStringArrayClass() {
    return String[].class;
  }
}
