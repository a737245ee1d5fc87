/*
 * Shared names, keys and defaults for the mail adapter: resource file names, configuration keys,
 * default ports and folders, MIME parameter modes, encryption algorithm names and a default
 * attachment name. The two delete labels are read through Messages when the class is first loaded,
 * and getString forwards any other lookup to Messages.
 */
package com.zenlatix.ds.dp.share.adapter.mail.common;

public class MailConstants {

    public static final String MAIL_CAP_FILE_NAME = "mailcap"; //$NON-NLS-1$

    public static final String MIME_TYPES_FILE_NAME = "mime.types"; //$NON-NLS-1$

    public static final String MAIL_PROPS_FILE_NAME = "mail.properties"; //$NON-NLS-1$

    public static final String KEY_FROM_ADDRESS = "FROM_ADDRESS"; //$NON-NLS-1$

    public static final String KEY_USER = "USER"; //$NON-NLS-1$

    public static final String KEY_PASSWORD = "PASSWORD"; //$NON-NLS-1$

    public static final String KEY_POP3_SERVER = "POP3_SERVER"; //$NON-NLS-1$

    public static final String KEY_POP3_PORT = "POP3_PORT"; //$NON-NLS-1$

    public static final String KEY_SUBJECT = "SUBJECT"; //$NON-NLS-1$

    public static final String KEY_BODY = "BODY"; //$NON-NLS-1$

    public static final String KEY_ENCODING = "ENCODING"; //$NON-NLS-1$

    public static final String KEY_REPLYTO_COLUMN = "REPLYTO_COLUMN"; //$NON-NLS-1$

    public static final String KEY_SMTP_AUTHENTICATION_MODE = "SMTP_AUTHENTICATION_MODE"; //$NON-NLS-1$

    public static final String KEY_ATTACH_COLUMN_FILEPATH = "FILE_PATH"; //$NON-NLS-1$

    public static final String VALUE_SEPARATOR = ","; //$NON-NLS-1$

    /**
     * Well-known default ports: 110 for POP3, 143 for IMAP and 25 for SMTP.
     */
    public static final int DEFAULT_PORT_POP3 = 110;

    public static final int DEFAULT_PORT_IMAP4 = 143;

    public static final int DEFAULT_PORT_SMTP = 25;

    public static final String DEFAULT_FOLDER_POP3 = "inbox"; //$NON-NLS-1$

    public static final String DEFAULT_FOLDER_IMAP4 = "inbox"; //$NON-NLS-1$

    public static final int TIMEOUT_INFINITY = 0;

    /**
     * Looked up once during class initialization, not on each use.
     */
    public static final String MAIL_DELETE_NO = getString("mail.delete.no"); //$NON-NLS-1$

    public static final String MAIL_DELETE_YES = getString("mail.delete.yes"); //$NON-NLS-1$

    /**
     * These three are not final and can be reassigned. DEFAULT copies the LOOSE string when the
     * class initializes, so reassigning LOOSE later leaves DEFAULT as "LOOSE".
     */
    public static String MIME_PARAMETER_VALUE_TYPE_STRICT = "STRICT"; //$NON-NLS-1$

    public static String MIME_PARAMETER_VALUE_TYPE_LOOSE = "LOOSE"; //$NON-NLS-1$

    public static String MIME_PARAMETER_VALUE_TYPE_DEFAULT = MIME_PARAMETER_VALUE_TYPE_LOOSE;

    public static final String ENCRYPTION_ALGORITHM_RC2_40 = "RC2-40"; //$NON-NLS-1$

    public static final String ENCRYPTION_ALGORITHM_RC2_64 = "RC2-64"; //$NON-NLS-1$

    public static final String ENCRYPTION_ALGORITHM_RC2_128 = "RC2-128"; //$NON-NLS-1$

    public static final String ENCRYPTION_ALGORITHM_DES = "DES"; //$NON-NLS-1$

    public static final String ENCRYPTION_ALGORITHM_DES_EDE3 = "DES-EDE3"; //$NON-NLS-1$

    public static final String ATTACH_FILENAME_DEFAULT = "defaultname"; //$NON-NLS-1$

    /**
     * Both overloads forward to Messages; the second also passes arg along with the key.
     */
    public static String getString(String key) {
        return Messages.getString(key);
    }

    public static String getString(String key, Object[] arg) {
        return Messages.getString(key, arg);
    }
}
