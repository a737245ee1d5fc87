/*
 * Checks a value against the date pattern under "DF" in the condition's options, returning a
 * CheckErrorInfo on failure and null otherwise; type, min and max checks report nothing.
 */
package com.zenlatix.ds.dp.modules.adapter.datacheck.checker;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;

public class DateChecker extends CheckerBase {

  public DateChecker(CheckerCondition condition) {
    super(condition);
  }

  @Override
  CheckErrorInfo checkType(String value) {
    return null;
  }

  @Override
  CheckErrorInfo checkMin(String value) {
    return null;
  }

  @Override
  CheckErrorInfo checkMax(String value) {
    return null;
  }

  @Override
  CheckErrorInfo checkOption(String value) {
    // Without a "DF" pattern there is no date rule, so the value passes.
    String format = this.condition.getOption().getProperty("DF");

    if (format == null) {
      return null;
    }

    SimpleDateFormat dateFormat = new SimpleDateFormat(format);

    try {
      dateFormat.setLenient(true);
      ParsePosition position = new ParsePosition(0);
      // The index check rejects trailing text: "2020-01-01x" with yyyy-MM-dd stops at 10 of 11
      // characters.
      if (dateFormat.parse(value, position) == null || position.getIndex() != value.length()) {
        throw new ParseException(value, position.getErrorIndex());
      }
    } catch (ParseException e) {
      String message = Messages.getString("DateChecker.error.format", format);
      return new CheckErrorInfo(this.condition.getConditionNumber(), message);
    }

    try {
      // The strict pass rejects values the lenient pass rolled over, such as month 13, and reports
      // them as nonexistent dates.
      dateFormat.setLenient(false);
      dateFormat.parse(value);
    } catch (ParseException e) {
      String message = Messages.getString("DateChecker.error.notexist");
      return new CheckErrorInfo(this.condition.getConditionNumber(), message);
    }

    return null;
  }

}
