/*
 * Checks string length in chars against inclusive MIN and MAX; the type and option steps always
 * pass.
 */
package com.zenlatix.ds.dp.modules.adapter.datacheck.checker;

public class StringCharChecker extends CheckerBase {

  public StringCharChecker(CheckerCondition condition) {
    super(condition);
  }

  @Override
  CheckErrorInfo checkType(String value) {
    // 文字列はStringと決まっているので判定しない
    return null;
  }

  @Override
  CheckErrorInfo checkMin(String value) {

    CheckErrorInfo info = null;

    // String.length counts UTF-16 units, so a character outside the Basic Multilingual Plane
    // counts 2; null counts 0, though check never passes null or empty here.
    int length = value==null ? 0 : value.length();
    String minValueStr = this.condition.getMin();

    // length が min 以上か確認する。
    if (minValueStr != null && !minValueStr.isEmpty()
        && length < Integer.parseInt(minValueStr)) {
      // lengthがminより小さい場合、エラー
      String message = Messages.getString(
          "StringCharChecker.error.min.length", minValueStr);
      info = new CheckErrorInfo(this.condition.getConditionNumber(), message);
    }

    return info;
  }

  @Override
  CheckErrorInfo checkMax(String value) {

    CheckErrorInfo info = null;

    int length = value==null ? 0 : value.length();
    // With a MAX of "5", a six-character value fails and a five-character value passes; a
    // non-integer bound throws NumberFormatException.
    String maxValueStr = this.condition.getMax();

    // length が max 以下か確認する。
    if (maxValueStr != null && !maxValueStr.isEmpty()
        && length > Integer.parseInt(maxValueStr)) {
      // lengthがmaxより大きい場合、エラー
      String message = Messages.getString(
          "StringCharChecker.error.max.length", maxValueStr);
      info = new CheckErrorInfo(this.condition.getConditionNumber(), message);
    }

    return info;
  }

  @Override
  CheckErrorInfo checkOption(String value) {
    // 特になし
    return null;
  }
}
