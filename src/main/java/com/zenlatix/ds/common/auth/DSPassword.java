/*
 * Immutable holder of a password string that is already digested; it computes no digest itself and
 * only carries the given value.
 */
package com.zenlatix.ds.common.auth;

import java.io.Serializable;

/**
 * A user's password in digested form.
 */
public class DSPassword implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String digestedPassword;

    public DSPassword(String digestedPassword) {
        this.digestedPassword = digestedPassword;
    }

    public String getDigestedPassword() {
        return digestedPassword;
    }
}
