/*
 * Checks values as long integers. The type step needs a parseable long and, unless the AF option
 * is true, no wide characters. MIN and MAX are inclusive long bounds, and the option step always
 * passes.
 */
package com.zenlatix.ds.dp.modules.adapter.datacheck.checker;

public class WholeNumberChecker extends CheckerBase {

  public WholeNumberChecker(CheckerCondition condition) {
    super(condition);
  }

  @Override
  CheckErrorInfo checkType(String value) {

    CheckErrorInfo info = null;

    try {
      // Long.parseLong takes an optional sign and decimal digits, including Unicode digits such as
      // full-width ones, and it rejects "1.0" or anything outside the long range.
      Long.parseLong(value);

      boolean isAllowFullWidth = Boolean.parseBoolean(
          this.condition.getOption(
              OptionConstants.KEY_WHOLE_NUMBER_AF,
              OptionConstants.DEFAULT_AF));

      // The thrown exception reuses the catch below, so a full-width value gets the same type
      // error as an unparseable one.
      if (!isAllowFullWidth && this.isFullWidth(value)) {
        throw new NumberFormatException();
      }

    } catch (NumberFormatException e) {
      String message = Messages.getString("WholeNumberChecker.error.type");
      info = new CheckErrorInfo(this.condition.getConditionNumber(), message);
    }

    return info;
  }

  @Override
  CheckErrorInfo checkMin(String value) {

    CheckErrorInfo info = null;

    String minValueStr = this.condition.getMin();

    if (minValueStr == null || minValueStr.isEmpty()) {
      return info;
    }

    // The type step has already parsed the value, so only a malformed MIN string can throw here.
    long min = Long.parseLong(minValueStr);
    long val = Long.parseLong(value);

    // val が min 以上か確認する。
    if (val < min) {
      // valがminより小さい場合、エラー
      String message = Messages.getString(
          "WholeNumberChecker.error.min.value", minValueStr);
      info = new CheckErrorInfo(this.condition.getConditionNumber(), message);
    }

    return info;
  }

  @Override
  CheckErrorInfo checkMax(String value) {

    CheckErrorInfo info = null;

    String maxValueStr = this.condition.getMax();

    if (maxValueStr == null || maxValueStr.isEmpty()) {
      return info;
    }

    long max = Long.parseLong(maxValueStr);
    long val = Long.parseLong(value);

    // val が max 以下か確認する。
    if (val > max) {
      // valがmaxより大きい場合、エラー
      String message = Messages.getString(
          "WholeNumberChecker.error.max.value", maxValueStr);
      info = new CheckErrorInfo(this.condition.getConditionNumber(), message);
    }

    return info;
  }

  @Override
  CheckErrorInfo checkOption(String value) {
    // AFはここではチェックしない。
    return null;
  }

  /**
   * A value counts as full width when the platform default charset needs more bytes than chars, so
   * ASCII digits in a one-byte-per-ASCII charset do not count.
   */
  private boolean isFullWidth(String value) {
    return value.getBytes().length > value.length();
  }

}
