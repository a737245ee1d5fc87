/*
 * Checks the actual string against the expected string, which is used as a regular expression,
 * through the String overload of TypeSafeValueMatcher.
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
public class RegexMatcher extends TypeSafeValueMatcher {

    private static final String MATCHER_NAME = "ValueMatcher.Regex";

    @Override
    public ValueMatcherResult matches(String actual, String expected) {
        // String.matches must cover the whole text: "abc" fails against "b" but passes against
        // ".*b.*", and a malformed pattern throws PatternSyntaxException.
        if (actual.matches(expected)) {
            return ValueMatcherResult.success();
        }
        return ValueMatcherResult.failure(Messages.getString("ValueMatcher.Regex.msg.failed", actual, expected));
    }

    @Override
    protected String getMatcherName() {
        return MATCHER_NAME;
    }
}
