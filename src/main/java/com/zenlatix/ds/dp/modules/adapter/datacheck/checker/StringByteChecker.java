/*
 * Measures string length in bytes of a chosen charset and checks it against inclusive MIN and MAX;
 * the type and option steps always pass.
 */
package com.zenlatix.ds.dp.modules.adapter.datacheck.checker;

import java.io.UnsupportedEncodingException;

public class StringByteChecker extends CheckerBase {

  private final String charset;

  public StringByteChecker(CheckerCondition condition) {
    super(condition);

    // The charset comes from the CS option, or from the JVM file encoding when CS is absent, and
    // stays fixed for this checker's life.
    this.charset = this.condition.getOption().getProperty("CS", OptionConstants.DEFAULT_CS);
  }

  @Override
  CheckErrorInfo checkType(String value) {
    // 文字列はStringと決まっているので判定しない
    return null;
  }

  @Override
  CheckErrorInfo checkMin(String value) {

    CheckErrorInfo info = null;

    String minValueStr = this.condition.getMin();
    // MIN and MAX are parsed with Integer.parseInt on every call, so a non-integer bound throws
    // NumberFormatException.
    int length = this.getValueLength(value);

    // length が min 以上か確認する。
    if (minValueStr != null && !minValueStr.isEmpty()
        && length < Integer.parseInt(minValueStr)) {
      // lengthがminより小さい場合、エラー
      String message = Messages.getString(
          "StringByteChecker.error.min.length", minValueStr);
      info = new CheckErrorInfo(this.condition.getConditionNumber(), message);
    }

    return info;
  }

  @Override
  CheckErrorInfo checkMax(String value) {

    CheckErrorInfo info = null;

    String maxValueStr = this.condition.getMax();
    int length = this.getValueLength(value);

    // length が max 以下か確認する。
    if (maxValueStr != null && !maxValueStr.isEmpty()
        && length > Integer.parseInt(maxValueStr)) {
      // lengthがmaxより大きい場合、エラー
      String message = Messages.getString(
          "StringByteChecker.error.max.length", maxValueStr);
      info = new CheckErrorInfo(this.condition.getConditionNumber(), message);
    }

    return info;
  }

  @Override
  CheckErrorInfo checkOption(String value) {
    // 特になし
    return null;
  }

  /**
   * Null counts as zero bytes. In UTF-8 "あ" counts 3, so a MAX of 2 rejects it even though it is
   * one character. An unknown charset name shows up here at the first check as a RuntimeException,
   * not at construction.
   */
  private int getValueLength(String value) {
    String cValue = value==null ? "" : value;
    byte[] bytes;
    try {
      bytes = cValue.getBytes(this.charset);
      return bytes.length;
    } catch (UnsupportedEncodingException e) {
      String message = Messages.getString(
          "StringByteChecker.execute.error.option", this.condition.getConditionNumber(), this.charset);
      throw new RuntimeException(message);
    }
  }
}
