/*
 * Supplies the default text for the keys in LocalKeys as a list resource bundle; the connect
 * message takes the connect URL as its only placeholder.
 */
package com.zenlatix.ds.dp.modules.adapter.db.oracle_oci;

import java.io.Serializable;
import java.util.ListResourceBundle;

public class LocalStrings extends ListResourceBundle implements LocalKeys,
    Serializable {

  public static final String values[][] = {
      { JDBC_CONNECT.key, "Establishing the new JDBC Connection... Connect URL:[{0}]" }, };

  public Object[][] getContents() {
    return values;
  }
}
