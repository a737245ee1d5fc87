/*
 * Passes only when the actual value is absent; any present value, even an empty string, fails with
 * a message that shows it. The expected value and data type are only logged, and the annotation
 * excludes VARIABLE_ASSERT.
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
public class NullValueMatcher extends BaseValueMatcher {

    private static final String MATCHER_NAME = "ValueMatcher.NullValue";

    @Override
    protected String getMatcherName() {
        return MATCHER_NAME;
    }

    /**
     * An Optional that holds "" counts as present, so it fails here but passes
     * EmptyOrNullValueMatcher.
     */
    @Override
    public ValueMatcherResult matches(Optional actual, Optional expected, DataType dataType) {
        this.startLog(actual, expected, dataType);
        if (!actual.isPresent()) {
            return ValueMatcherResult.success();
        }

        return ValueMatcherResult.failure(Messages.getString("ValueMatcher.NullValue.msg.failed", actual.get()));
    }
}
