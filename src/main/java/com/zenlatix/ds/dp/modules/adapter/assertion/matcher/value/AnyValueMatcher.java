/*
 * Implements a value matcher that accepts any input: matches logs its arguments through the base
 * class and then returns success, whatever the actual, expected and data type values are. The
 * annotation excludes it from VARIABLE_ASSERT.
 */
package com.zenlatix.ds.dp.modules.adapter.assertion.matcher.value;

import com.zenlatix.ds.dp.modules.adapter.assertion.cm.DataType;
import com.zenlatix.ds.dp.modules.adapter.assertion.cm.Operations;
import com.zenlatix.ds.dp.modules.adapter.assertion.cm.ValueMatcherResult;
import com.zenlatix.ds.dp.modules.adapter.assertion.cm.annotation.DSAssertionMatcher;

import java.util.Optional;

/**
 * 어떤 값이든 성공으로 처리한다.
 *
 */
@DSAssertionMatcher(excluded = Operations.VARIABLE_ASSERT)
public class AnyValueMatcher extends BaseValueMatcher {

    /**
     * The name serves as the matcher id and as the prefix of its label key.
     */
    private static final String MATCHER_NAME = "ValueMatcher.AnyValue";

    @Override
    protected String getMatcherName() {
        return MATCHER_NAME;
    }

    @Override
    public ValueMatcherResult matches(Optional actual, Optional expected, DataType dataType) {
        this.startLog(actual, expected, dataType);
        return ValueMatcherResult.success();
    }

}
