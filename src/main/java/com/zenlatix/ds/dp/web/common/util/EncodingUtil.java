/*
 * Tests whether the JVM supports a named encoding by decoding a one-byte sample with it; an
 * UnsupportedEncodingException from the String constructor means false.
 */
package com.zenlatix.ds.dp.web.common.util;

import com.zenlatix.ds.dp.web.common.WebLocalKeys;
import com.zenlatix.ds.dp.web.common.WebRes;

import java.io.UnsupportedEncodingException;

/**
 * エンコードに対するユーティリティクラスです。
 * 
 */
public class EncodingUtil {
  private EncodingUtil() {
  }

  /**
   * エンコードが適切な名前かを返します。
   * 
   * @param encoding エンコード
   * @return 適切な名前ならtrue、意味ない名前ならfalse
   */
  public static boolean isValidEncoding(final String encoding) {
    if (encoding == null) {
      throw new IllegalArgumentException(WebRes.getString(WebLocalKeys.MESSAGE_ENCODING_NULL));
    }
    // The sample's content does not matter; only the charset lookup can fail.
    byte[] b = "a".getBytes();
    try {
      new String(b, encoding);
      return true;
    } catch (UnsupportedEncodingException e) {
      return false;
    }
  }
}
