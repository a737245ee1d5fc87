/*
 * Shared string constants for the FTP adapter: default port and user names, and the security type
 * and SSL connection type values stored in configurations.
 */
package com.zenlatix.ds.dp.modules.adapter.ftp;

import java.util.function.Supplier;

public class Constants {

    public static final String DEFAULT_PORT_NUMBER = "21";
    public static final String USER_DEFAULT = "";
    public static final String USER_ANONYMOUS = "anonymous";
    public static final String SECURITY_TYPE_NORMAL = "NORMAL";
    /**
     * This is a supplier, so the localized label is looked up through Messages each time get() is
     * called, not once at class load.
     */
    public static final Supplier<String> SECURITY_TYPE_NORMAL_DISPLAY_STRING_SUPPLIER = () -> Messages.getString("Constants.label.security.type.none");
    public static final String SECURITY_TYPE_SFTP = "SFTP";
    public static final String SECURITY_TYPE_FTP_OVER_SSL = "FTP over SSL";
    public static final String SSL_CONNECTION_TYPE_EXPLICIT = "explicit";
    public static final String SSL_CONNECTION_TYPE_IMPLICIT = "implicit";

}
