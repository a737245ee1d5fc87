/*
 * MIME type strings and Content-Type parameter names for the mail adapter, including the content
 * types used by S/MIME. Fields in an interface are implicitly public, static and final, and each
 * one here is a compile-time constant, including those built by concatenating literals.
 */
package com.zenlatix.ds.dp.share.adapter.mail.compat.common;

public interface MimeType {

	/**
	 * The wildcard forms name a whole primary type, matching any multipart or text subtype.
	 */
	public static final String MULTIPART = "multipart/*";
	public static final String TEXT = "text/*";
	public static final String TEXT_PLAIN = "text/plain";
	public static final String TEXT_HTML = "text/html";
	public static final String RFC822 = "message/rfc822";
	public static final String APPLICATION_OCTETSTREAM = "application/" + "octet-stream"; 

	/**
	 * Parameter names as they appear in a header, for example charset in text/plain;
	 * charset=UTF-8.
	 */
	public static final String FILENAME = "filename";
	public static final String CHARSET = "charset";
	public static final String NAME = "name";
	public static final String BOUNDARY = "boundary";
	public static final String SMIME_TYPE = "smime-type";
	public static final String PROTOCOL = "protocol";
	 
	// certificate   
	public static final String X_PKCS7_MIME           = "application" + "/" + "x-pkcs7-mime";  
	public static final String PKCS7_MIME             = "application" + "/" + "pkcs7-mime"; 
	/**
	 * enveloped-data and signed-data are values of the smime-type parameter of a pkcs7-mime part;
	 * smime.p7m is the usual file name of that part.
	 */
	public static final String ENVELOPED_DATA         = "enveloped-data"; 
	public static final String SIGNED_DATA      = "signed-data"; 
	public static final String P7M           = "smime.p7m"; 	 
	public static final String X_PKCS7_SIGNATURE      = "application" + "/" + "x-pkcs7-signature"; 
	public static final String PKCS7_SIGNATURE        = "application" + "/" + "pkcs7-signature"; 
	public static final String X_PKCS10               = "application" + "/" + "x-pkcs10"; 
	public static final String PKCS10                 = "application" + "/" + "pkcs10"; 
	/**
	 * A multipart/signed part holds the content plus a detached signature part whose type the
	 * protocol parameter names.
	 */
	public static final String MULTIPART_SIGNED       = "multipart/" + "signed"; 
	public static final String X_PKCS7_CERTIFICATES   = "application" + "/" + "x-pkcs7-certificates";
	public static final String X_X509_CA_CERT         = "application/x-x509-ca-cert";		 
	public static final String PKIX_CERT              = "application/pkix-cert";
	
}
