/*
 * Checked exception whose message comes from the package's message bundle; it can be created only
 * through newInstance.
 */
package com.zenlatix.ds.dp.modules.adapter.excel.poi;

@SuppressWarnings("serial")
public class CannotStartException extends Exception {

    private CannotStartException() {
        super(Messages.getString("msg.start.condition.not.matches"));
    }

    static CannotStartException newInstance() {
        return new CannotStartException();
    }

}
