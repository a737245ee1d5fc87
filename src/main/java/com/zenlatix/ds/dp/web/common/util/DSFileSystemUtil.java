/*
 * Path helpers for the DataSpider file system: one passes a location through after a null check,
 * and the other strips the directory part using DataSpiderSystem.SEPARATOR.
 */
package com.zenlatix.ds.dp.web.common.util;

import com.zenlatix.ds.common.fw.DataSpiderSystem;
import com.zenlatix.ds.dp.web.common.WebLocalKeys;
import com.zenlatix.ds.dp.web.common.WebRes;

/**
 * DataSpider File Systemに関する処理を行うユーティリティクラスです。
 * 
 */
public class DSFileSystemUtil {
  private DSFileSystemUtil() {
  }

  /**
   * システムで使用可能なファイルURLに変換します。
   * 
   * @param itemLocation 対象文字列
   * @return システムで使用可能なファイルURL
   */
  public static String toDSFileSystemPath(final String itemLocation) {
    if (itemLocation == null) {
      throw new IllegalArgumentException(WebRes.getString(WebLocalKeys.MESSAGE_INPUT_FILE_NULL));
    }
    // No conversion happens; any non-null location is returned unchanged.
    return itemLocation;
  }

  /**
   * サーバーファイル名を返します。
   * 
   * @param serverPath サーバーファイル名
   * @return パスなしサーバーファイル名
   */
  public static String getFileName(final String serverPath) {
    if (serverPath == null) {
      return null;
    }
    int index = serverPath.lastIndexOf(DataSpiderSystem.SEPARATOR);
    if (index < 0) {
      return serverPath;
    } else {
      // Adding SEPARATOR.length() skips a separator of any length. A path ending with the
      // separator gives an empty string, and one without it is returned whole.
      return serverPath.substring(index + DataSpiderSystem.SEPARATOR.length());
    }
  }
}
