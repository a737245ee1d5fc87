/*
 * Checks that the actual value differs from the expected one, with the result of each equality
 * test inverted: dates compare by millisecond time, decimals by compareTo and strings by equals.
 * matchesWithNull handles absent values by treating them as empty strings.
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
public class NotEqualToMatcher extends TypeSafeValueMatcher {

    private static final String MATCHER_NAME = "ValueMatcher.NotEqualTo";

    /**
     * Reads an absent value as "" for the comparison.
     */
    private final Supplier<String> EMPTY = () -> "";

    /**
     * Renders an absent value as the text null in failure messages.
     */
    private final Supplier<String> NULL = () -> "null";

    /**
     * Fails only when both sides give the same text after absent values become "": two absent
     * values fail, and so do an actual of "" and an absent expected; an absent actual against "x"
     * succeeds. The message shows null for each absent side.
     */
    @Override
    protected ValueMatcherResult matchesWithNull(Optional<Object> actual, Optional<Object> expected, DataType dataType) {
        if (actual.orElseGet(EMPTY).toString().equals(expected.orElseGet(EMPTY).toString())) {
            return ValueMatcherResult.failure(Messages.getString("ValueMatcher.NotEqualTo.msg.failed", actual.orElseGet(NULL), expected.orElseGet(NULL)));
        }
        if (!actual.isPresent()) {
            return ValueMatcherResult.success();
        }
        return ValueMatcherResult.success();
    }

    /**
     * Distinct Date objects for the same instant have equal times and therefore fail.
     */
    @Override
    public ValueMatcherResult matches(Date actual, Date expected) {
        if (actual.getTime() != expected.getTime()) {
            return ValueMatcherResult.success();
        }
        return ValueMatcherResult.failure(Messages.getString("ValueMatcher.NotEqualTo.msg.failed", TableDataTypeUtil.toString(actual), TableDataTypeUtil.toString(expected)));
    }

    @Override
    public ValueMatcherResult matches(String actual, String expected) {
        if (!actual.equals(expected)) {
            return ValueMatcherResult.success();
        }
        return ValueMatcherResult.failure(Messages.getString("ValueMatcher.NotEqualTo.msg.failed", actual, expected));
    }

    /**
     * compareTo ignores scale, so 1.0 against 1.00 counts as equal and fails.
     */
    @Override
    public ValueMatcherResult matches(BigDecimal actual, BigDecimal expected) {
        if (actual.compareTo(expected) != 0) {
            return ValueMatcherResult.success();
        }
        return ValueMatcherResult.failure(Messages.getString("ValueMatcher.NotEqualTo.msg.failed", actual.toPlainString(), expected.toPlainString()));
    }

    @Override
    public ValueMatcherResult matches(Boolean actual, Boolean expected) {
        if (actual != expected) {
            return ValueMatcherResult.success();
        }
        return ValueMatcherResult.failure(Messages.getString("ValueMatcher.NotEqualTo.msg.failed", actual, expected));
    }

    @Override
    protected String getMatcherName() {
        return MATCHER_NAME;
    }

}
