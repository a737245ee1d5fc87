/*
 * Minimal debug-logging contract whose supplier overload builds the message only after
 * isDebugEnabled() returns true.
 */
package com.zenlatix.ds.dp.share.adapter.tableau.rest;

import java.util.function.Supplier;

public interface Logger {
    boolean isDebugEnabled();

    void debug(String message);

    default void debug(Supplier<String> messageSupplier) {
        if (isDebugEnabled()) {
            debug(messageSupplier.get());
        }
    }
}
