// Stand-in for edtFTPj/PRO's com.enterprisedt.net.ftp.ssl.SSLFTPStandardValidator (commercial, not
// on Maven Central): validate the server certificate against the root store, with or without the
// host name check.
package com.enterprisedt.net.ftp.ssl;

public class SSLFTPStandardValidator {

    private final boolean checkHostName;

    public SSLFTPStandardValidator(boolean checkHostName) {
        this.checkHostName = checkHostName;
    }

    public boolean isCheckHostName() {
        return checkHostName;
    }
}
