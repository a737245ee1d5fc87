/*
 * Defines the XML element and attribute names under which an FTP trigger definition is stored; the
 * loader looks up each trigger field by these names.
 */
package com.zenlatix.ds.trigger.ftp;

public interface FtpTriggerFileContants {

    public static final String NODE_NAME_TRIGGER = "trigger";
    public static final String NODE_NAME_TRIGGERID = "triggerId";
    public static final String NODE_NAME_TRIGGERNAME = "triggerName";
    public static final String NODE_NAME_USER = "user";
    public static final String NODE_NAME_PASSWORD = "password";
    public static final String NODE_NAME_ARGUMENTS = "arguments";
    public static final String NODE_NAME_ARGUMENT = "argument";
    /**
     * Argument and output entries share the attribute name "key", and each map entry takes its key
     * from it.
     */
    public static final String ATTR_NAME_ARGUMENT_KEY = "key";
    public static final String NODE_NAME_OUTPUTS = "outputs";
    public static final String NODE_NAME_OUTPUT = "output";
    public static final String ATTR_NAME_OUTPUT_KEY = "key";

    /**
     * ftpuser names the FTP account whose uploads fire the trigger, while user names the account
     * the script is run as.
     */
    public static final String NODE_NAME_FTP_USER = "ftpuser";
    public static final String NODE_NAME_REMOTE_FILES = "remotefiles";
    public static final String NODE_NAME_REMOTE_FILE = "remotefile";

}
