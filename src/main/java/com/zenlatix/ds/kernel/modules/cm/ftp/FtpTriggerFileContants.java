/*
 * String names for the elements and attributes of a stored FTP trigger definition. The loader
 * reads a trigger's id, name, FTP user, login user, password, remote file patterns, arguments and
 * outputs by these names.
 */
package com.zenlatix.ds.kernel.modules.cm.ftp;

public interface FtpTriggerFileContants {

    public static final String NODE_NAME_TRIGGER = "trigger";

    public static final String NODE_NAME_TRIGGERID = "triggerId";

    public static final String NODE_NAME_TRIGGERNAME = "triggerName";

    public static final String NODE_NAME_USER = "user";

    public static final String NODE_NAME_PASSWORD = "password";

    public static final String NODE_NAME_ARGUMENTS = "arguments";

    public static final String NODE_NAME_ARGUMENT = "argument";

    /**
     * Argument and output elements are both keyed by the same "key" attribute.
     */
    public static final String ATTR_NAME_ARGUMENT_KEY = "key";

    public static final String NODE_NAME_OUTPUTS = "outputs";

    public static final String NODE_NAME_OUTPUT = "output";

    public static final String ATTR_NAME_OUTPUT_KEY = "key";

    public static final String NODE_NAME_FTP_USER = "ftpuser";

    public static final String NODE_NAME_REMOTE_FILES = "remotefiles";

    public static final String NODE_NAME_REMOTE_FILE = "remotefile";

    public static final String ATTR_NAME_VARIABLE = "var";
}
