// Stand-in for edtFTPj/PRO's j2ssh InvalidSshKeyException (commercial, not on Maven Central).
package com.enterprisedt.net.j2ssh.transport.publickey;

public class InvalidSshKeyException extends Exception {

    public InvalidSshKeyException(String message, Throwable cause) {
        super(message, cause);
    }
}
