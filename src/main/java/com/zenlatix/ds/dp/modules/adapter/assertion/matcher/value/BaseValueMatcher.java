/*
 * Holds the behaviour that value matchers share. Each subclass supplies only a name, and getId,
 * getLabel and toMatcherString are all derived from it; matches implementations call startLog to
 * record their inputs. The static helpers convert an optional raw value to a Date, BigDecimal,
 * Boolean or String, and return null when the optional is empty.
 */
package com.zenlatix.ds.dp.modules.adapter.assertion.matcher.value;

import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.xmlfw.table.TableDataTypeUtil;
import com.zenlatix.ds.dp.modules.adapter.assertion.Messages;
import com.zenlatix.ds.dp.modules.adapter.assertion.cm.DataType;
import com.zenlatix.ds.dp.modules.adapter.assertion.cm.ValueMatcher;
import com.zenlatix.ds.dp.modules.adapter.assertion.cm.annotation.Inject;

import java.math.BigDecimal;
import java.text.ParseException;
import java.util.Date;
import java.util.Optional;

public abstract class BaseValueMatcher implements ValueMatcher {

    /**
     * Logger
     */
    @Inject
    public LoggingContext log;

    @Override
    public String getId() {
        return getMatcherName();
    }

    protected abstract String getMatcherName();

    /**
     * The label key is the name plus .label, for example ValueMatcher.EqualTo.label.
     */
    @Override
    public String getLabel() {
        return Messages.getString(getMatcherName() + ".label");
    }

    protected LoggingContext getLoggingContext() {
        return log;
    }

    @Override
    public String toMatcherString() {
        return getLabel();
    }

    /**
     * The lambda defers building the message until the logger calls it, and absent values print as
     * null.
     */
    protected void startLog(Optional<Object> actual, Optional<Object> expected, DataType dataType) {
        log.debug(() -> Messages.getString("ValueMatcher.msg.debug.before", getLabel(), actual.orElse("null"), expected.orElse("null"), dataType));
    }

    /**
     * A Date is returned unchanged; any other value is parsed from its text, and unparseable text
     * throws ParseException.
     */
    static Date toDate(Optional<?> opt) throws ParseException {
        return opt.isPresent() ? (opt.get() instanceof Date ? opt.map(o -> (Date) o).get() : TableDataTypeUtil.parseDate(opt.get().toString())) : null;
    }

    static BigDecimal toBigDecimal(Optional<?> opt) {
        return opt.isPresent() ? new BigDecimal(opt.get().toString()) : null;
    }

    static Boolean toBoolean(Optional<?> opt) {
        return opt.isPresent() ? Boolean.valueOf(opt.get().toString()) : null;
    }

    static String toString(Optional<?> opt) {
        return opt.isPresent() ? opt.get().toString() : null;
    }

}
