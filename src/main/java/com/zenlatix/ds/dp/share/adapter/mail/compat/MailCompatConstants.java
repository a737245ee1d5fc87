/*
 * Holds the property keys and fixed values for the mail compatibility settings, which implementing
 * classes such as MailCompatPropertyConstraintUtil use without qualification. Most entries are
 * literal key strings. The delete yes and no values are looked up through MailConstants.getString
 * when the interface is initialized. The SMTP authentication and MIME parameter values are copied
 * from constants in the compat.common MailConstants class.
 */
package com.zenlatix.ds.dp.share.adapter.mail.compat;

import com.zenlatix.ds.dp.share.adapter.mail.compat.common.MailConstants;

public interface MailCompatConstants {
    
    public static final String KEY_GROUP_COMPATIBILITY = "GROUP_COMPATIBILITY";
    
    public static final String KEY_COMPATIBILITY = "COMPATIBILITY";
    
    public static final String KEY_MAIL_PROTOCOL = "MAIL_PROTOCOL";
    
    public static final String KEY_MAIL_HOST = "MAIL_HOST";

    public static final String KEY_POP3_PORT = "POP3_PORT";
    
    public static final String KEY_IMAP4_PORT = "IMAP4_PORT";
    
    /**
     * The constant's name differs from its value: the SMTP port is stored under MAIL_SEND_PORT.
     */
    public static final String KEY_SMTP_PORT = "MAIL_SEND_PORT";
    
    public static final String KEY_MAIL_USER = "MAIL_USER";
    
    public static final String KEY_MAIL_PASSWORD = "MAIL_PASSWORD";
    
    public static final String KEY_MAIL_ENCODE = "MAIL_ENCODE";
    
    public static final String KEY_MAIL_DELETE = "MAIL_DELETE";
    
    /**
     * These values come from a lookup at initialization rather than from literals, so they match
     * whatever MailConstants returns for these keys.
     */
    public static final String VALUE_MAIL_DELETE_YES = MailConstants.getString("mail.delete.yes");
    
    public static final String VALUE_MAIL_DELETE_NO = MailConstants.getString("mail.delete.no");
    
    /**
     * The IMAP4 folder is stored under the plain key FOLDER_NAME.
     */
    public static final String KEY_IMAP4_FOLDER_NAME = "FOLDER_NAME";
    
    public static final String KEY_SMTP_AUTH_MODE = "SMTP_AUTH_MODE";
    
    public static final String KEY_POP3_SERVER = "POP3_SERVER";
    
    public static final String VALUE_SMTP_AUTH_MODE_NONE = MailConstants.SMTP_AUTH_MODE_NONE;

    public static final String VALUE_SMTP_AUTH_MODE_LOGIN = MailConstants.SMTP_AUTH_MODE_LOGIN;

    public static final String VALUE_SMTP_AUTH_MODE_POP_BEFORE_SMTP = MailConstants.SMTP_AUTH_MODE_POP_BEFORE_SMTP;
    
    public static final String KEY_CONNECTION_TIMEOUT = "CONNECTION_TIMEOUT";
    
    /**
     * Key of the choice that MailCompatPropertyConstraintUtil builds for put operations, with the
     * STRICT and LOOSE values below as its items.
     */
    public static final String KEY_MIME_PARAMETER_VALUE_TYPE = "MIME_PARAMETER_VALUE_TYPE";
    
    public static final String VALUE_MIME_PARAMETER_VALUE_TYPE_STRICT = MailConstants.MIME_PARAMETER_VALUE_TYPE_STRICT;

    public static final String VALUE_MIME_PARAMETER_VALUE_TYPE_LOOSE = MailConstants.MIME_PARAMETER_VALUE_TYPE_LOOSE;
    
    public static final String KEY_MAIL_TO = "MAIL_TO";
    
    public static final String KEY_MAIL_CC = "MAIL_CC";
    
    public static final String KEY_MAIL_BCC = "MAIL_BCC";
    
    public static final String KEY_MAIL_FROM = "MAIL_FROM";
    
    public static final String KEY_MAIL_REPLYTO = "MAIL_REPLYTO";
    
    public static final String KEY_MAIL_SUBJECT = "MAIL_SUBJECT";
    
    public static final String KEY_MAIL_MESSAGE = "MAIL_MESSAGE";
    
    public static final String KEY_MAIL_FILE = "MAIL_FILE";
    
    public static final String KEY_CONTENT_TYPE = "MAIL_CONTENT_TYPE";
    
    public static final String VALUE_CONTENT_TYPE_TEXTPLAIN = "text/plain";
    
    public static final String VALUE_CONTENT_TYPE_TEXTHTML = "text/html";
    
    public static final String KEY_LARGE_DATA = "LARGE_DATA";
    
    public static final String KEY_IGNORE_INVALID_CHAR = "IGNORE_INVALID_CHAR";

}
