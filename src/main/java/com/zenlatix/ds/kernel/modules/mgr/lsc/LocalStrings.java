/*
 * Supplies the message text for each LocalKeys key as a ListResourceBundle; getContents hands back
 * the shared values table, which pairs each key string with a pattern whose {0} slot takes a
 * directory or file path.
 */
package com.zenlatix.ds.kernel.modules.mgr.lsc;

import java.io.Serializable;
import java.util.ListResourceBundle;

public class LocalStrings extends ListResourceBundle implements LocalKeys,
    Serializable {

  public static final String[][] values = {

  {
      DT_DIR_NOT_FOUND.key,
      "Desktop directory[{0}] was not found. New directory will be created." },

  {
      CONDITION_FILE_LOAD_START.key,
      "Loading log search condition file[{0}]..."
  },
  {
      CONDITION_FILE_LOAD_FAILED.key,
      "Log search condition file[{0}] load failed."
  },
  {
      CONDITION_FILE_LOAD_SUCCEEDED.key,
      "Log search condition file[{0}] load succeeded."
  } };

  @Override
  public Object[][] getContents() {
    return values;
  }
}
