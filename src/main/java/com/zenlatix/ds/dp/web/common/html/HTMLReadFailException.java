/*
 * IOException subtype for HTML or XHTML that cannot be read; the two-argument constructor keeps
 * the cause through initCause.
 */
package com.zenlatix.ds.dp.web.common.html;

import java.io.IOException;

/**
 * HTMLReadFailException.
 *
 */
public class HTMLReadFailException extends IOException {
    
    public HTMLReadFailException() {
        super();
    }

    public HTMLReadFailException(String msg) {
        super(msg);
    }
    
    public HTMLReadFailException(String msg, Throwable t) {
        super(msg);
        initCause(t);
    }

}
