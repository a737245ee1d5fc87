/*
 * Null-tolerant comparisons of two Object arrays, either position by position or as multisets
 * ignoring order; two nulls are equal, and null never equals a non-null array.
 */
package com.zenlatix.ds.dp.web.common.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 配列に対するユーティリティクラスです。
 * 
 */
public class ArraysUtil {
  private ArraysUtil() {
  }

  /**
   * 配列の条件を判定します。
   * 
   * @param obj1 比較元要素
   * @param obj2 比較先要素
   * @return 同じならtrue、異なっていればfalse
   */
  public static boolean elementEquals(final Object[] obj1, final Object[] obj2) {
    if (obj1 == null) {
      if (obj2 == null) {
        return true;
      } else {
        return false;
      }
    } else {
      if (obj2 == null) {
        return false;
      } else if (obj1.length == obj2.length) {
        for (int i = 0; i < obj1.length; i++) {
          // A null element matches only null; otherwise equality is obj1[i].equals(obj2[i]).
          if (obj1[i] == null) {
            if (obj2[i] != null) {
              return false;
            }
          } else {
            if (!obj1[i].equals(obj2[i])) {
              return false;
            }
          }
        }
      } else {
        return false;
      }
    }
    return true;
  }

  /**
   * 配列の条件を判定します。順番を無視して判定します。
   * 
   * @param obj1 比較元要素
   * @param obj2 比較先要素
   * @return 同じならtrue、異なっていればfalse
   */
  public static boolean elementEqualsIgnoreOrder(final Object[] obj1, final Object[] obj2) {
    if (obj1 == null) {
      if (obj2 == null) {
        return true;
      } else {
        return false;
      }
    } else {
      if (obj2 == null) {
        return false;
      } else if (obj1.length == obj2.length) {
        // Copied into an ArrayList because Arrays.asList returns a fixed-size view whose remove
        // throws UnsupportedOperationException; the copy also leaves obj2 untouched.
        List list = new ArrayList(Arrays.asList(obj2));
        for (int i = 0; i < obj1.length; i++) {
          if (!list.contains(obj1[i])) {
            return false;
          }
          // remove drops one occurrence per match, so duplicates must appear in equal counts: [a,
          // a, b] against [a, b, b] leaves [b, b] after the first a, and the second a then fails.
          list.remove(obj1[i]);
        }
        if (list.size() != 0) {
          return false;
        }
      } else {
        return false;
      }
    }
    return true;
  }
}
