// Stand-in for edtFTPj/PRO's com.enterprisedt.net.ftp.ssl.SSLFTPException (commercial, not on Maven Central).
package com.enterprisedt.net.ftp.ssl;

import com.enterprisedt.net.ftp.FTPException;

public class SSLFTPException extends FTPException {

    public SSLFTPException(String message) {
        super(message);
    }
}
