/*
 * Checks that the actual string ends with the expected one by overriding the String overload of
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
public class EndsWithMatcher extends TypeSafeValueMatcher {

    private static final String MATCHER_NAME = "ValueMatcher.EndsWith";

    @Override
    protected ValueMatcherResult matches(String actual, String expected) {
        // An empty expected string always matches, and the check is case sensitive, so "File.TXT"
        // does not end with ".txt".
        if (actual.endsWith(expected)) {
            return ValueMatcherResult.success();
        } else {
            return ValueMatcherResult.failure(Messages.getString("ValueMatcher.EndsWith.msg.failed", actual, expected));
        }
    }

    @Override
    protected String getMatcherName() {
        return MATCHER_NAME;
    }
}
