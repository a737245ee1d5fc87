// Stand-in for edtFTPj/PRO's root certificate store of an FTPS client (commercial, not on Maven
// Central): the trusted roots, the JVM's default trust store once imported.
package com.enterprisedt.net.ftp.ssl;

public class SSLFTPCertificateStore {

    private boolean defaultKeyStore;

    public void importDefaultKeyStore() {
        defaultKeyStore = true;
    }

    public boolean isDefaultKeyStoreImported() {
        return defaultKeyStore;
    }
}
