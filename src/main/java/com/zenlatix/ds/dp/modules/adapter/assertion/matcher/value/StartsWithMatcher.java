/*
 * Checks that the actual string begins with the expected one by overriding the String overload of
 * TypeSafeValueMatcher, and reports both strings on failure.
 */
package com.zenlatix.ds.dp.modules.adapter.assertion.matcher.value;

import com.zenlatix.ds.dp.modules.adapter.assertion.Messages;
import com.zenlatix.ds.dp.modules.adapter.assertion.cm.ValueMatcherResult;
import com.zenlatix.ds.dp.modules.adapter.assertion.cm.annotation.DSAssertionMatcher;

/**
 * Record Set의 값과 Value를 비교한다.
 *
 */
@DSAssertionMatcher
public class StartsWithMatcher extends TypeSafeValueMatcher {

    private static final String MATCHER_NAME = "ValueMatcher.StartsWith";

    @Override
    public ValueMatcherResult matches(String actual, String expected) {
        // The test is literal and case sensitive: an empty expected string always matches, and
        // "Abc" does not start with "a". Success returns the shared SUCCESS constant.
        if (actual.startsWith(expected)) {
            return ValueMatcherResult.SUCCESS;
        } else {
            return ValueMatcherResult.failure(Messages.getString("ValueMatcher.StartsWith.msg.failed", actual, expected));
        }
    }

    @Override
    protected String getMatcherName() {
        return MATCHER_NAME;
    }

}
