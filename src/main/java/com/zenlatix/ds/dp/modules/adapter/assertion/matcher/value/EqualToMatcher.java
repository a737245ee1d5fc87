/*
 * Checks that the actual value equals the expected one, with one overload per value type of
 * TypeSafeValueMatcher and an override of matchesWithNull for absent values. Dates compare by
 * millisecond time, decimals by compareTo and strings by equals, and each failure message shows
 * both values.
 */
package com.zenlatix.ds.dp.modules.adapter.assertion.matcher.value;

import com.zenlatix.ds.common.xmlfw.table.TableDataTypeUtil;
import com.zenlatix.ds.dp.modules.adapter.assertion.Messages;
import com.zenlatix.ds.dp.modules.adapter.assertion.cm.DataType;
import com.zenlatix.ds.dp.modules.adapter.assertion.cm.ValueMatcherResult;
import com.zenlatix.ds.dp.modules.adapter.assertion.cm.annotation.DSAssertionMatcher;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Optional;
import java.util.function.Supplier;

/**
 * Record Set의 값과 Value를 비교한다.
 *
 */
@DSAssertionMatcher
public class EqualToMatcher extends TypeSafeValueMatcher {

    private static final String MATCHER_NAME = "ValueMatcher.EqualTo";

    /**
     * Supplies an empty string, so an absent optional compares as "".
     */
    private static final Supplier<String> EMPTY = () -> "";

    /**
     * Absent values are read as "", so two absent values succeed, and an actual of "" with an
     * absent expected also succeeds. On a mismatch the message says the actual is null when the
     * actual is absent, and otherwise that the expected is null.
     */
    @Override
    protected ValueMatcherResult matchesWithNull(Optional<Object> actual, Optional<Object> expected, DataType dataType) {
        if (!actual.orElseGet(EMPTY).toString().equals(expected.orElseGet(EMPTY).toString())) {
            if (!actual.isPresent()) {
                return ValueMatcherResult.failure(Messages.getString("ValueMatcher.TypeMatch.msg.actual.is.null"));
            } else {
                return ValueMatcherResult.failure(Messages.getString("ValueMatcher.TypeMatch.msg.expected.is.null"));
            }
        }
        return ValueMatcherResult.success();
    }

    /**
     * Compares epoch milliseconds, so two distinct Date objects for the same instant match.
     */
    @Override
    public ValueMatcherResult matches(Date actual, Date expected) {
        if (actual.getTime() == expected.getTime()) {
            return ValueMatcherResult.success();
        }
        return ValueMatcherResult.failure(Messages.getString("ValueMatcher.EqualTo.msg.failed", TableDataTypeUtil.toString(actual), TableDataTypeUtil.toString(expected)));
    }

    @Override
    public ValueMatcherResult matches(String actual, String expected) {
        if (actual.equals(expected)) {
            return ValueMatcherResult.success();
        }
        return ValueMatcherResult.failure(Messages.getString("ValueMatcher.EqualTo.msg.failed", actual, expected));
    }

    /**
     * compareTo ignores scale, so 1.0 and 1.00 count as equal, and toPlainString keeps exponent
     * notation out of the message.
     */
    @Override
    public ValueMatcherResult matches(BigDecimal actual, BigDecimal expected) {
        if (actual.compareTo(expected) == 0) {
            return ValueMatcherResult.success();
        }
        return ValueMatcherResult.failure(Messages.getString("ValueMatcher.EqualTo.msg.failed", actual.toPlainString(), expected.toPlainString()));
    }

    @Override
    public ValueMatcherResult matches(Boolean actual, Boolean expected) {
        if (actual == expected) {
            return ValueMatcherResult.success();
        }
        return ValueMatcherResult.failure(Messages.getString("ValueMatcher.EqualTo.msg.failed", actual, expected));
    }

    @Override
    protected String getMatcherName() {
        return MATCHER_NAME;
    }

}
