// Stand-in for edtFTPj/PRO's SSH host key validator (commercial, not on Maven Central).
package com.enterprisedt.net.ftp.ssh;

public class SSHFTPValidator {

    private boolean hostValidationEnabled = true;

    public boolean isHostValidationEnabled() {
        return hostValidationEnabled;
    }

    public void setHostValidationEnabled(boolean enabled) {
        hostValidationEnabled = enabled;
    }
}
