/*
 * Checks that the actual value is at least the expected one, for dates, strings and decimals. Each
 * overload overrides TypeSafeValueMatcher and uses its own failure message key.
 */
package com.zenlatix.ds.dp.modules.adapter.assertion.matcher.value;

import com.zenlatix.ds.common.xmlfw.table.TableDataTypeUtil;
import com.zenlatix.ds.dp.modules.adapter.assertion.Messages;
import com.zenlatix.ds.dp.modules.adapter.assertion.cm.ValueMatcherResult;
import com.zenlatix.ds.dp.modules.adapter.assertion.cm.annotation.DSAssertionMatcher;

import java.math.BigDecimal;
import java.util.Date;

/**
 * Record Set의 값과 Value를 비교한다.
 *
 */
@DSAssertionMatcher
public class GreaterThanOrEqualToMatcher extends TypeSafeValueMatcher {

    private static final String MATCHER_NAME = "ValueMatcher.GreaterThanOrEqualTo";

    /**
     * Equal millisecond times pass at once; otherwise the actual must be after the expected, so an
     * actual of 1000 ms against an expected 2000 ms fails.
     */
    @Override
    public ValueMatcherResult matches(Date actual, Date expected) {
        if (actual.getTime() != expected.getTime()) {
            if (!actual.after(expected)) {
                return ValueMatcherResult.failure(Messages.getString("ValueMatcher.GreaterThanOrEqualTo.msg.datetime.failed", TableDataTypeUtil.toString(actual), TableDataTypeUtil.toString(expected)));
            }
        }

        return ValueMatcherResult.success();
    }

    /**
     * Strings compare character by character, not numerically: "10" against "9" fails because '1'
     * sorts before '9'.
     */
    @Override
    public ValueMatcherResult matches(String actual, String expected) {
        if (actual.compareTo(expected) >= 0) {
            return ValueMatcherResult.success();
        }
        return ValueMatcherResult.failure(Messages.getString("ValueMatcher.GreaterThanOrEqualTo.msg.string.failed", actual, expected));
    }

    /**
     * compareTo ignores scale, so 2.50 against 2.5 passes as equal, and toPlainString keeps
     * exponent notation out of the message.
     */
    @Override
    public ValueMatcherResult matches(BigDecimal actual, BigDecimal expected) {
        if (actual.compareTo(expected) >= 0) {
            return ValueMatcherResult.success();
        }
        return ValueMatcherResult.failure(Messages.getString("ValueMatcher.GreaterThanOrEqualTo.msg.decimal.failed", actual.toPlainString(), expected.toPlainString()));
    }

    @Override
    protected String getMatcherName() {
        return MATCHER_NAME;
    }

}
