/*
 * Shared string and number constants for the mail adapter: keys under which settings are looked
 * up, default ports and folders, element and attribute names for the mail XML layout, S/MIME
 * cipher names and SMTP authentication modes. Most values are compile-time constants, but the SMTP
 * authentication modes and DEBUG come from method calls made when the class is first initialized.
 */
package com.zenlatix.ds.dp.share.adapter.mail.compat.common;

public class MailConstants {
	
	
	/**
	 * Setting keys; lookups match the string value, which does not always equal the field name.
	 */
	public static final String KEY_LARGE_DATA = "LARGE_DATA";
	public static final String KEY_IGNORE_INVALID_CHAR = "IGNORE_INVALID_CHAR";
	public static final String MAIL_CAP_FILE_NAME = "mailcap"; 
	public static final String MIME_TYPES_FILE_NAME = "mime.types";
	public static final String MAIL_PROPS_FILE_NAME = "mail.properties";

	public static final String MAIL_HOST =  "MAIL_HOST";
	
	public static final String MAIL_USER = "MAIL_USER";
	
	public static final String MAIL_PASSWORD = "MAIL_PASSWORD";

	public static final String MAIL_DELETE = "MAIL_DELETE";

	public static final String MAIL_PROTOCOL = "MAIL_PROTOCOL";
	
	public static final String POP3_PORT = "POP3_PORT";
	public static final String IMAP4_PORT = "IMAP4_PORT";
	
	/**
	 * The key text is FOLDER_NAME, without any IMAP4 prefix.
	 */
	public static final String IMAP4_FOLDER_NAME = "FOLDER_NAME";
	
	public static final String MAIL_ENCODE = "MAIL_ENCODE";
	
	/**
	 * Lookups use the text MAIL_SEND_PORT, not SMTP_PORT.
	 */
	public static final String SMTP_PORT = "MAIL_SEND_PORT";
	
	public static final String MIME_PARAMETER_VALUE_TYPE = "MIME_PARAMETER_VALUE_TYPE";
	
	public static final String ENCRYPTION_ALGORITHM = "ENCRYPTIION_ALGORITHM";
	public static final String SMIME_SUPPORT = "SMIME_SUPPORT";
	public static final String SMIME_MODE = "SMIME_MODE";
	
	public static final String FAIL_ON_ERROR = "FAIL_ON_ERROR";
	
    public static final String NUMBER_OF_EMAIL_ADDRESSES = "NUMBER_OF_EMAIL_ADDRESSES";
	
    public static final String EMAIL_ADDRESS = "EMAIL_ADDRESS";
    
    public static final String PRIVATEKEY_PASSWORD = "PRIVATEKEY_PASSWORD";
    
    public static final String ADD_DIGITAL_SIGN = "ADD_DIGITAL_SIGN";
    
    public static final String PUBLIC_KEY_AUTO_INSTALL = "PUBLIC_KEY_AUTO_INSTALL";
	
	/**
	 * Standard ports for unencrypted POP3 (110), IMAP (143) and SMTP (25).
	 */
	public static final int DEFAULT_PORT_POP3 = 110;
	public static final int DEFAULT_PORT_IMAP4 = 143;
	
	public static final int DEFAULT_PORT_SMTP = 25; 
	
	/**
	 * Both protocols use the same folder name, inbox.
	 */
	public static final String DEFAULT_FOLDER_POP3 = "inbox"; 
	public static final String DEFAULT_FOLDER_IMAP4 = "inbox"; 

	/**
	 * Element and attribute names for the mail XML, first for the account settings and then for
	 * each message's headers, body and attached files.
	 */
	public static final String ELEMENT_MAIL = "mail";
	public static final String ELEMENT_ACCOUNT = "account";
	public static final String ATTR_FOLDERNAME = "foldername";
	public static final String ATTR_HOST = "host";
	public static final String ATTR_PORT = "port";
	public static final String ATTR_USER = "user";
	
	public static final String ELEMENT_MESSAGES = "messages";
	public static final String ELEMENT_MESSAGE = "message";
	public static final String ATTR_ID = "id";
	public static final String ATTR_ENCRYPT = "encrypt";
	public static final String ATTR_SIGN = "sign";
	public static final String ELEMENT_DATE = "date";
	public static final String ELEMENT_FROM = "from";
	public static final String ELEMENT_TO = "to";
	public static final String ELEMENT_CC = "cc";
	public static final String ELEMENT_BCC = "bcc";
	public static final String ELEMENT_REPLYTO = "replyto";
	public static final String ELEMENT_SUBJECT = "subject";
	public static final String ELEMENT_BODY = "body";
	public static final String ATTR_TYPE = "type";
	public static final String ELEMENT_ATTACHEDFILES = "attachedfiles";
	public static final String ELEMENT_FILE = "file";
	public static final String ATTR_FILENAME = "name";
	public static final String ATTR_FILEPATH = "path"; 
	public static final String ATTR_CONTENTTYPE = "content-type"; 
	public static final String ATTR_BASE64ENCODE = "base64decode"; 
	
	/**
	 * These three and ENABLE_QUOTED_PRINTABLE are not final, so they can be reassigned at run
	 * time; DEFAULT copies the LOOSE value once at initialization and does not follow later
	 * changes to LOOSE.
	 */
	public static String MIME_PARAMETER_VALUE_TYPE_STRICT = "STRICT";
	public static String MIME_PARAMETER_VALUE_TYPE_LOOSE = "LOOSE";
	public static String MIME_PARAMETER_VALUE_TYPE_DEFAULT = MIME_PARAMETER_VALUE_TYPE_LOOSE;
	
	public static String ENABLE_QUOTED_PRINTABLE = "enable.quoted.printable";
	
	/**
	 * Symmetric cipher names for S/MIME encryption: RC2 with 40, 64 or 128 bit keys, single DES,
	 * and triple DES as DES-EDE3.
	 */
	public static final String ENCRYPTION_ALGORITHM_RC2_40 = "RC2-40";
	public static final String ENCRYPTION_ALGORITHM_RC2_64 = "RC2-64";
	public static final String ENCRYPTION_ALGORITHM_RC2_128 = "RC2-128";
	public static final String ENCRYPTION_ALGORITHM_DES = "DES";
	public static final String ENCRYPTION_ALGORITHM_DES_EDE3 = "DES-EDE3";
	
	public static final String ATTACH_FILENAME_DEFAULT = "defaultname"; 
	
	public static final String SMTP_AUTH_MODE = "SMTP_AUTH_MODE";
	public static final String SMTP_USER = "SMTP_USER";
	public static final String SMTP_PASSWORD = "SMTP_PASSWORD";
    
    
	public static final String POP3_SERVER = "POP3_SERVER";
	
	/**
	 * Filled from the Messages resource in declaration order when the class loads; because the
	 * values come from method calls they are not compile-time constants, so other classes read
	 * them at run time instead of inlining them.
	 */
	public static final String SMTP_AUTH_MODE_NONE = getString("smtp.auth.mode.none");
	public static final String SMTP_AUTH_MODE_POP_BEFORE_SMTP = getString("smtp.auth.mode.pop.before.smtp");
	public static final String SMTP_AUTH_MODE_LOGIN = getString("smtp.auth.mode.login");
	
	// Connection timeout property
	public static final String CONNECTION_TIMEOUT = "CONNECTION_TIMEOUT";

	// Property forcing attachments to be accepted as text
	public static final String FORCE_TEXT = "force.attach.as.text";
	
	/**
	 * Delegates to Messages; being static, it can be called from the field initializers above.
	 */
	public static String getString(String key){
		return Messages.getString(key);
	}
	/**
	 * Same lookup, passing arg through to Messages along with the key.
	 */
	public static String getString(String key , Object[] arg){
		return Messages.getString(key, arg);
	}
	
	/**
	 * Evaluated once at class initialization, so a later change of the debug setting is not seen
	 * through this field.
	 */
	public static final boolean DEBUG = Res.boot().isDebugEnabled();

}
