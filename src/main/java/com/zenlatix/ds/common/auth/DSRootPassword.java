package com.zenlatix.ds.common.auth;

/**
 * The default root user's password: the digest and the passphrase stored with it.
 */
public class DSRootPassword extends DSPassword {

    private static final long serialVersionUID = 1L;

    private final String passphrase;

    public DSRootPassword(String digestedPassword, String passphrase) {
        super(digestedPassword);
        this.passphrase = passphrase;
    }

    public String getPassphrase() {
        return passphrase;
    }
}
