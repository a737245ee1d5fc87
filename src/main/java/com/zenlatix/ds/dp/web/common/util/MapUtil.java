/*
 * Returns a map's keys as a String array, or null when the map is empty; a non-String key makes
 * toArray throw ArrayStoreException.
 */
package com.zenlatix.ds.dp.web.common.util;

import java.util.Map;

/**
 * Mapに対するユーティリティクラスです。
 * 
 */
public class MapUtil {
  private MapUtil() {
  }

  /**
   * キーの文字列配列を取得し、キーが一つもない場合はnullを返します。
   * 
   * @param map Map
   * @return キーStringの配列
   */
  public static String[] getKeyStrings(final Map map) {
    if (map.size() == 0) {
      return null;
    }
    return (String[]) map.keySet().toArray(new String[0]);
  }
}
