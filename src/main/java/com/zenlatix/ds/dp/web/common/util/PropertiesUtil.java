/*
 * Lists the key names of a Properties object, either all of them or only those starting with a
 * prefix. It returns null instead of an empty array when nothing qualifies. Both methods walk
 * propertyNames(), so keys from a defaults Properties object are included, in enumeration order.
 */
package com.zenlatix.ds.dp.web.common.util;

import com.zenlatix.ds.dp.web.common.WebLocalKeys;
import com.zenlatix.ds.dp.web.common.WebRes;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;

/**
 * Properitesに対するユーティリティクラスです。
 * 
 */
public class PropertiesUtil {
  private PropertiesUtil() {
  }

  /**
   * 指定した接頭辞で定義されたキーの配列を返します。
   * 
   * @param properties puroperties
   * @param prefix 接頭辞
   * @return キーStringの配列
   */
  public static String[] getPropertyNamesStartsWith(final Properties properties, final String prefix) {
    if (properties == null) {
      throw new IllegalArgumentException(WebRes.getString(WebLocalKeys.MESSAGE_PROPERTIES_NULL));
    }
    if (prefix == null) {
      throw new IllegalArgumentException(WebRes.getString(WebLocalKeys.MESSAGE_PREFIX_NULL));
    }
    List list = new ArrayList();
    for (Enumeration enumeration = properties.propertyNames(); enumeration.hasMoreElements();) {
      // propertyNames() throws ClassCastException if any key is not a String, so every name it
      // yields passes this cast.
      String str = (String) enumeration.nextElement();
      // The match is case-sensitive, and an empty prefix matches every key.
      if (str.startsWith(prefix)) {
        list.add(str);
      }
    }
    if (list.size() == 0) {
      return null;
    }
    return (String[]) list.toArray(new String[0]);
  }

  /**
   * キーの文字列配列を取得し、キーが一つもない場合はnullを返します。
   * 
   * @param properties puroperties
   * @return キーStringの配列
   */
  public static String[] getPropertyNames(final Properties properties) {
    if (properties == null) {
      throw new IllegalArgumentException(WebRes.getString(WebLocalKeys.MESSAGE_PROPERTIES_NULL));
    }
    List list = new ArrayList();
    for (Enumeration enumeration = properties.propertyNames(); enumeration.hasMoreElements();) {
      String str = (String) enumeration.nextElement();
      list.add(str);
    }
    if (list.size() == 0) {
      return null;
    }
    return (String[]) list.toArray(new String[0]);
  }
}
