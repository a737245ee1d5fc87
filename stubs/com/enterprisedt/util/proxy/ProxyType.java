// Stand-in for edtFTPj/PRO's com.enterprisedt.util.proxy.ProxyType (commercial, not on Maven Central).
package com.enterprisedt.util.proxy;

public enum ProxyType {
    NONE, HTTP
}
