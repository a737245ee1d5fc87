/*
 * Compares an actual and an expected optional value by converting both to the Java type for the
 * given DataType and passing them to a typed matches overload that subclasses override. Absent
 * values go to matchesWithNull before any conversion. Parse and number-format errors become
 * failure results with a mismatch message. An unsupported overload is rethrown with both values
 * named, and any other exception is logged as an error and returned as a failure.
 */
package com.zenlatix.ds.dp.modules.adapter.assertion.matcher.value;

import com.zenlatix.ds.dp.modules.adapter.assertion.Messages;
import com.zenlatix.ds.dp.modules.adapter.assertion.cm.DataType;
import com.zenlatix.ds.dp.modules.adapter.assertion.cm.ValueMatcherResult;

import java.math.BigDecimal;
import java.text.ParseException;
import java.util.Date;
import java.util.Optional;

public abstract class TypeSafeValueMatcher extends BaseValueMatcher {

    @Override
    @SuppressWarnings({ "rawtypes", "unchecked" })
    public ValueMatcherResult matches(final Optional actual, final Optional expected, final DataType dataType) {
        startLog(actual, expected, dataType);
        try {
            // If either side is empty, conversion is skipped. This is what lets the ParseException
            // handler call get() on both values safely, since conversion is only reached once both
            // are present.
            if (!actual.isPresent() || !expected.isPresent()) {
                return matchesWithNull(actual, expected, dataType);
            }
            switch (dataType) {
                case DATETIME:
                    return matches(toDate(actual), toDate(expected));
                case DECIMAL:
                    return matches(toBigDecimal(actual), toBigDecimal(expected));
                case BOOLEAN:
                    return matches(toBoolean(actual), toBoolean(expected));
                case STRING:
                    return matches(toString(actual), toString(expected));
                default:
                    // Only the four listed types are dispatched; any other DataType ends up in the
                    // generic Exception handler and comes back as a failure result.
                    throw new IllegalArgumentException(String.format("%s is invalid DataType", dataType));
            }
        } catch (ParseException | NumberFormatException e) {
            String msg = Messages.getString("ValueMatcher.TypeMatch.msg.mismatched", actual.get().toString(),
                    expected.get().toString(), dataType.getLabel());
            log.debug(msg, e);
            return ValueMatcherResult.failure(msg);
        } catch (UnsupportedOperationException e) {
            // The message is built from the Optional wrappers' toString rather than the unwrapped
            // values, and the caught exception is not attached as a cause.
            throw new UnsupportedOperationException(Messages.getString("ValueMatcher.UnsupportedOperation.msg",
                    actual.toString(), expected.toString(), dataType.getLabel()));
        } catch (Exception e) {
            String msg = Messages.getString("ValueMatcher.TypeMatch.msg.failed", e);
            log.error(msg, e);
            return ValueMatcherResult.failure(msg);
        }
    }

    /**
     * Every branch returns a failure, even when both values are absent, so a subclass must
     * override this for two absent values to count as a match.
     */
    protected ValueMatcherResult matchesWithNull(final Optional<Object> actual, final Optional<Object> expected,
            final DataType dataType) {
        if (actual.isPresent()) {
            return ValueMatcherResult.failure(Messages.getString("ValueMatcher.TypeMatch.msg.expected.is.null"));
        }
        if (expected.isPresent()) {
            return ValueMatcherResult.failure(Messages.getString("ValueMatcher.TypeMatch.msg.actual.is.null"));
        }
        return ValueMatcherResult.failure(Messages.getString("ValueMatcher.TypeMatch.msg.both.is.null"));
    }

    /**
     * Each typed overload throws by default, so a subclass overrides only the types it supports;
     * the others reach the UnsupportedOperationException handler in matches.
     */
    protected ValueMatcherResult matches(final Date actual, final Date expected) {
        throw new UnsupportedOperationException();
    }

    protected ValueMatcherResult matches(final String actual, final String expected) {
        throw new UnsupportedOperationException();
    }

    protected ValueMatcherResult matches(final BigDecimal actual, final BigDecimal expected) {
        throw new UnsupportedOperationException();
    }

    protected ValueMatcherResult matches(final Boolean actual, final Boolean expected) {
        throw new UnsupportedOperationException();
    }
}
