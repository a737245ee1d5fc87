/*
 * Passes when the actual value is absent or its toString text is empty, and fails for any other
 * text with a message that shows both values. The expected value is used only in logging and in
 * that message.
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
public class EmptyOrNullValueMatcher extends BaseValueMatcher {

    private static final String MATCHER_NAME = "ValueMatcher.EmptyOrNullValue";

    @Override
    protected String getMatcherName() {
        return MATCHER_NAME;
    }

    @Override
    public ValueMatcherResult matches(Optional actual, Optional expected, DataType dataType) {
        this.startLog(actual, expected, dataType);

        // No trimming is done, so an actual value of a single space fails; an absent expected
        // value appears as null in the message.
        if (actual.isPresent() && !actual.get().toString().isEmpty()) {
            return ValueMatcherResult.failure(Messages.getString("ValueMatcher.EmptyOrNullValue.msg.failed", actual.get(), expected.orElse("null")));
        }

        return ValueMatcherResult.success();
    }
}
