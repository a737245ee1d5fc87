// Stand-in for edtFTPj/PRO's proxy settings of an SFTP client (commercial, not on Maven Central).
package com.enterprisedt.util.proxy;

public class ProxySettings {

    private String proxyAddress;
    private int proxyPort;
    private ProxyType proxyType = ProxyType.NONE;

    public String getProxyAddress() {
        return proxyAddress;
    }

    public void setProxyAddress(String proxyAddress) {
        this.proxyAddress = proxyAddress;
    }

    public int getProxyPort() {
        return proxyPort;
    }

    public void setProxyPort(int proxyPort) {
        this.proxyPort = proxyPort;
    }

    public ProxyType getProxyType() {
        return proxyType;
    }

    public void setProxyType(ProxyType proxyType) {
        this.proxyType = proxyType;
    }
}
