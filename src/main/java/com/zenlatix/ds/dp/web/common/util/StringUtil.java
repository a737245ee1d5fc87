/*
 * Small String helpers: case-insensitive prefix and substring tests, capitalizing the first
 * character, and rendering a Throwable's stack trace as text. Null strings are checked only in
 * toStringOfThrowable.
 */
package com.zenlatix.ds.dp.web.common.util;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/**
 * String型のユーティリティクラスです。
 * 
 */
public class StringUtil {
  private StringUtil() {
  }

  /**
   * 文字列が指定された文字列で始まっているか返します（大文字と小文字の区別なし）。
   * 
   * @param str 文字列
   * @param prefix 始めの文字列
   * @return 指定された文字で始まっていたら真
   */
  public static boolean startsWithIgnoreCase(final String str, final String prefix) {
    // Both sides are lowercased with the default locale, so the test follows that locale's case
    // rules.
    String strTmp = str.toLowerCase();
    String preTmp = prefix.toLowerCase();
    return strTmp.startsWith(preTmp);
  }

  /**
   * 引数の文字列先頭を大文字にした文字列を返します。
   * 
   * @param str 文字列
   * @return 先頭文字を大文字にした文字列
   */
  public static String toUpperCaseAtStart(final String str) {
    int length = str.length();
    if (length > 0) {
      char[] chars = new char[length];
      for (int i = 0; i < length; i++) {
        chars[i] = str.charAt(i);
      }

      // Only a lowercase first character changes: "name" becomes "Name", while "1name" and "Name"
      // come back unchanged.
      if (Character.isLowerCase(chars[0])) {
        chars[0] = Character.toUpperCase(chars[0]);
      }

      return new String(chars);
    } else {
      return str;
    }
  }

  /**
   * 大文字と小文字を区別せずにIndexOfを実行します。
   * 
   * @param str 文字列
   * @param prefix 始めの文字列
   * @return インデックス（見つからない場合は-1）
   */
  public static int indexOfIgnoreCase(final String str, final String prefix) {
    // The returned index refers to the uppercased copy, which lines up with str as long as
    // uppercasing keeps each character's length.
    String strUpper = str.toUpperCase();
    String prefixUpper = prefix.toUpperCase();
    return strUpper.indexOf(prefixUpper);
  }

  /**
   * 例外から文字列を取得して、文字列にして返します。
   * 
   * @param t Throwable
   * @return スタックトレース文字列
   */
  public static String toStringOfThrowable(final Throwable t) {
    if (t == null) {
      return null;
    }
    // printStackTrace writes through the PrintStream into the in-memory buffer, which grows past
    // 1024 bytes as needed; toString decodes it with the platform default charset.
    ByteArrayOutputStream byteOut = new ByteArrayOutputStream(1024);
    PrintStream stream = new PrintStream(byteOut);
    t.printStackTrace(stream);
    return byteOut.toString();
  }
}
