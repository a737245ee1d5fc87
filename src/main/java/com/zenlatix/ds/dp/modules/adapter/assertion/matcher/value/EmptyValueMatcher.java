/*
 * Passes only when the actual value is present and its toString text is empty; an absent value or
 * any other text fails. The expected value is logged but not compared.
 */
package com.zenlatix.ds.dp.modules.adapter.assertion.matcher.value;

import com.zenlatix.ds.dp.modules.adapter.assertion.Messages;
import com.zenlatix.ds.dp.modules.adapter.assertion.cm.DataType;
import com.zenlatix.ds.dp.modules.adapter.assertion.cm.Operations;
import com.zenlatix.ds.dp.modules.adapter.assertion.cm.ValueMatcherResult;
import com.zenlatix.ds.dp.modules.adapter.assertion.cm.annotation.DSAssertionMatcher;

import java.util.Optional;

/**
 * Record Set의 값과 Value를 비교한다.
 *
 */
@DSAssertionMatcher(excluded = Operations.VARIABLE_ASSERT)
public class EmptyValueMatcher extends BaseValueMatcher {

    private static final String MATCHER_NAME = "ValueMatcher.EmptyValue";

    @Override
    protected String getMatcherName() {
        return MATCHER_NAME;
    }

    @Override
    public ValueMatcherResult matches(Optional actual, Optional expected, DataType dataType) {
        this.startLog(actual, expected, dataType);
        // An absent value fails here, and orElseGet puts the text null into the message.
        if (!actual.isPresent()) {
            return ValueMatcherResult.failure(Messages.getString("ValueMatcher.EmptyValue.msg.failed", actual.orElseGet(() -> "null")));
        } else if (actual.get().toString().isEmpty()) {
            return ValueMatcherResult.success();
        }

        // Text that only looks blank still fails: a single space or "0" is not empty.
        return ValueMatcherResult.failure(Messages.getString("ValueMatcher.EmptyValue.msg.failed", actual.get()));
    }
}
