package com.zenlatix.ds.dp.web.common.rules;

import com.zenlatix.ds.dp.web.common.WebLocalKeys;
import com.zenlatix.ds.dp.web.common.WebRes;

/**
 * <code>NoRuleException</code> may be thrown by classes which use RuleFile.
 */
public class NoRuleException extends Exception {

    /**
     * Thrown by Execute.execute when the manager holds no rule array.
     */
    public NoRuleException() {
        super(WebRes.getString(WebLocalKeys.LOG_RULES_NULL));
    }
}
