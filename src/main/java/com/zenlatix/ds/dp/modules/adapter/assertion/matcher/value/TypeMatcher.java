/*
 * Checks that the actual value can be read as the given data type, without comparing it to the
 * expected value. It calls the base helpers toDate for DATETIME and toBigDecimal for DECIMAL and
 * turns their parse errors into failures. The annotation excludes it from VARIABLE_ASSERT and
 * TABLE_ASSERT_COLUMN_DEFAULT_CONDITION.
 */
package com.zenlatix.ds.dp.modules.adapter.assertion.matcher.value;

import com.zenlatix.ds.dp.modules.adapter.assertion.Messages;
import com.zenlatix.ds.dp.modules.adapter.assertion.cm.DataType;
import com.zenlatix.ds.dp.modules.adapter.assertion.cm.Operations;
import com.zenlatix.ds.dp.modules.adapter.assertion.cm.ValueMatcherResult;
import com.zenlatix.ds.dp.modules.adapter.assertion.cm.annotation.DSAssertionMatcher;

import java.text.ParseException;
import java.util.Optional;

/**
 * Record Set의 값이 Datetime, Decimal형인지 비교한다.
 *
 */
@DSAssertionMatcher(excluded = { Operations.VARIABLE_ASSERT, Operations.TABLE_ASSERT_COLUMN_DEFAULT_CONDITION })
public class TypeMatcher extends BaseValueMatcher {

    private static final String MATCHER_NAME = "ValueMatcher.TypeMatch";

    @Override
    protected String getMatcherName() {
        return MATCHER_NAME;
    }

    @Override
    public ValueMatcherResult matches(Optional actual, Optional expected, DataType dataType) {
        // An absent actual value cannot be type checked, so it fails before any parsing.
        if (!actual.isPresent()) {
            return ValueMatcherResult.failure(Messages.getString("ValueMatcher.TypeMatch.msg.actual.is.null"));
        }
        try {
            switch (dataType) {
                case DATETIME:
                    toDate(actual);
                    break;
                case DECIMAL:
                    toBigDecimal(actual);
                    break;
                // Any other data type throws UnsupportedOperationException, which the catch below
                // does not handle, so the exception reaches the caller.
                default:
                    throw new UnsupportedOperationException(Messages.getString("ValueMatcher.UnsupportedOperation.msg", actual.get().toString(), expected.toString(), dataType.getLabel()));
            }
        } catch (ParseException | NumberFormatException e) {
            // A DECIMAL value of abc, for example, makes toBigDecimal throw NumberFormatException
            // and ends here; only whether parsing throws matters, and the converted value is
            // discarded.
            return ValueMatcherResult.failure(Messages.getString("ValueMatcher.TypeMatch.msg.actual.type.mismatched", actual.get().toString(), expected.toString(), dataType.getLabel()));
        }

        return ValueMatcherResult.success();
    }
}
