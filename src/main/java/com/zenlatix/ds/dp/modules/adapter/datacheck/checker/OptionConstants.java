/*
 * Names the option keys that the checkers look up and the string defaults they use when a key is
 * absent.
 */
package com.zenlatix.ds.dp.modules.adapter.datacheck.checker;

public class OptionConstants {

  private OptionConstants() {
  }

  public static final String KEY_STRING_CS = "CS";
  public static final String KEY_WHOLE_NUMBER_AF = "AF";
  public static final String KEY_DECIMAL_I = "I";
  public static final String KEY_DECIMAL_D = "D";
  public static final String KEY_DATE_DF = "DF";

  /**
   * Read once from the JVM's file.encoding property when the class loads.
   */
  public static final String DEFAULT_CS = System.getProperty("file.encoding");
  public static final String DEFAULT_AF = "false";
  public static final String DEFAULT_I = "0";
  public static final String DEFAULT_D = "0";
}
