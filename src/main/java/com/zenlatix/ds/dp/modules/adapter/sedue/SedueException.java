/*
 * Checked exception raised when a Sedue server answers with a non-200 status.
 */
package com.zenlatix.ds.dp.modules.adapter.sedue;

@SuppressWarnings("serial")
class SedueException extends Exception {

    SedueException(String msg) {
        super(msg);
    }

}
