package com.zenlatix.ds.dp.modules.adapter.datacheck.checker;

import java.math.BigDecimal;

public class DecimalChecker extends CheckerBase {

  public DecimalChecker(CheckerCondition condition) {
    super(condition);
  }

  @Override
  CheckErrorInfo checkType(String value) {

    CheckErrorInfo info = null;

    try {
      // The constructor accepts forms such as "-3", "1.50" and "1E+3"; anything else throws
      // NumberFormatException and becomes the type error.
      new BigDecimal(value);
    } catch (NumberFormatException e) {
      String message = Messages.getString("DecimalChecker.error.type");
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

    // compareTo ignores scale, so "1.0" meets a MIN of "1"; a MIN string that BigDecimal cannot
    // parse throws NumberFormatException out of check, since it is not caught here.
    BigDecimal min = new BigDecimal(minValueStr);
    BigDecimal val = new BigDecimal(value);

    // val が min 以上か確認する。
    if (val.compareTo(min) < 0) {
      // valがminより小さい場合、エラー
      String message = Messages.getString("DecimalChecker.error.min.value",
          minValueStr);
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

    BigDecimal max = new BigDecimal(maxValueStr);
    BigDecimal val = new BigDecimal(value);

    // val が max 以下か確認する。
    if (val.compareTo(max) > 0) {
      // valがmaxより大きい場合、エラー
      String message = Messages.getString("DecimalChecker.error.max.value",
          maxValueStr);
      info = new CheckErrorInfo(this.condition.getConditionNumber(), message);
    }

    return info;
  }

  @Override
  CheckErrorInfo checkOption(String value) {

    // Splitting on a literal dot gives the integer part and any fraction, so "123.45" gives
    // lengths 3 and 2, and "123." gives 3 and 0 because split drops the trailing empty part.
    String[] valueFormatAry = value.split("\\.");
    int inputIntLength = valueFormatAry[0].length();
    int inputDecLength = valueFormatAry.length == 1 ? 0 : valueFormatAry[1].length();
    int fmtIntLength = 0;
    int fmtDecLength = 0;

    try {
      fmtIntLength = Integer.parseInt(this.condition.getOption().getProperty(
          OptionConstants.KEY_DECIMAL_I, OptionConstants.DEFAULT_I));

      fmtDecLength = Integer.parseInt(this.condition.getOption().getProperty(
          OptionConstants.KEY_DECIMAL_D, OptionConstants.DEFAULT_D));
    } catch (NumberFormatException e) {
      String message = Messages.getString(
          "DecimalChecker.execute.error.option",
          this.condition.getConditionNumber());
      throw new RuntimeException(message);
    }
    String message = null;

    boolean isIntLengthOver = false;
    boolean isDecLengthOver = false;
    // A limit of 0, the default, turns off that side's test; with I=2 and D=3, "123.45" breaks
    // only the integer limit and gets the format.i message.
    if (fmtIntLength != 0) {
      isIntLengthOver = inputIntLength > fmtIntLength;
    }
    if (fmtDecLength != 0) {
      isDecLengthOver = inputDecLength > fmtDecLength;
    }

    // When both limits are broken the result is one combined message, not two errors.
    if (isIntLengthOver && isDecLengthOver) {
      message = Messages.getString(
          "DecimalChecker.error.format", fmtIntLength, fmtDecLength);
    } else if (isIntLengthOver) {
      message = Messages.getString(
          "DecimalChecker.error.format.i", fmtIntLength);
    } else if (isDecLengthOver) {
      message = Messages.getString(
          "DecimalChecker.error.format.d", fmtDecLength);
    }

    CheckErrorInfo info = null;
    if (isIntLengthOver || isDecLengthOver) {
      info = new CheckErrorInfo(this.condition.getConditionNumber(), message);
    }

    return info;
  }

}
