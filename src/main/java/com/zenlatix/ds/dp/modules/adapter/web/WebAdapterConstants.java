/*
 * Holds shared string constants as interface fields, so the implementing operations and factories
 * can use them unqualified. They cover configuration keys for connection, macro rule,
 * authentication, post file and output settings. They also cover the values those keys can hold:
 * method names, authentication mode names, content types, protocol values, "true"/"false" flags,
 * and default ports kept as the strings "80" and "443". A key's string need not match its field
 * name; PARAMETER_ENCODING, for instance, is stored under "ENCODING".
 */
package com.zenlatix.ds.dp.modules.adapter.web;

/**
 *             define
 */
interface WebAdapterConstants
{
    // define connect parameter
    /**PROTOCOL*/
    String PROTOCOL = "PROTOCOL";
    /**HOST*/
    String HOST = "HOST";
    /**PORT*/
    String PORT = "PORT";
    /**TIMEOUT*/
    String TIMEOUT = "TIMEOUT";

    /**for operation*/
    String CONNECT_TEST = "CONNECT_TEST";
    /**TARGET_URL*/
    String TARGET_URL = "TARGET_URL";
    /**TARGET_RULE_FILE*/
    String TARGET_RULE_FILE = "TARGET_RULE_FILE";
    /**INPUT_HTML_ENCODING*/
    String INPUT_HTML_ENCODING = "INPUT_HTML_ENCODING";

    // macro rule
    /**METHOD*/
    String METHOD = "METHOD";
    /**METHOD_GET*/
    String METHOD_GET = "GET";
    /**METHOD_POST*/
    String METHOD_POST = "POST";
    /**PATH*/
    String PATH = "PATH";

    /**PARAMETER_ENCODING*/
    String PARAMETER_ENCODING = "ENCODING";
    /**PARAMETER_TABLE*/
    String PARAMETER_TABLE = "PARAMETER_TABLE";
    // parameter column
    /**KEY_NAMECOLUMN*/
    String KEY_NAMECOLUMN = "NAMECOLUMN";
    /**KEY_VALUECOLUMN*/
    String KEY_VALUECOLUMN = "VALUECOLUMN";

    /**AUTHENTICATION_MODE*/
    String AUTHENTICATION_MODE = "AUTHENTICATION_MODE";
    /**AUTHENTICATION_USER*/
    String AUTHENTICATION_USER = "AUTHENTICATION_USER";
    /**AUTHENTICATION_PASSWORD*/
    String AUTHENTICATION_PASSWORD = "AUTHENTICATION_PASSWORD";
    /**AUTHENTICATION_NONE*/
    String AUTHENTICATION_MODE_NONE = "AUTHENTICATION_NONE";
    /**AUTHENTICATION_BASIC*/
    String AUTHENTICATION_MODE_BASIC = "AUTHENTICATION_BASIC";

    /**SEND_SUBDOMAIN_COOKIE*/
    String SEND_SUBDOMAIN_COOKIE = "SEND_SUBDOMAIN_COOKIE";

    // post
    /**
     * group of POST FILE
     */
    String GROUPT_POST_FILE = "GROUPT_POST_FILE";
    /**POST_CONTENT_TYPE*/
    String POST_CONTENT_TYPE = "POST_CONTENT_TYPE";
    /**TEXT_PLAIN*/
    String TEXT_PLAIN = "text/plain";
    /**TEXT_HTML*/
    String TEXT_HTML = "text/html";
    /**TEXT_XML*/
    String TEXT_XML = "text/xml";
    /**APPLICATION_OCTETSTREAM*/
    String APPLICATION_OCTETSTREAM = "application/octet-stream";
    /**POST_FILE_PATH*/
    String POST_FILE_PATH = "POST_FILE_PATH";
    /**REFERER*/
    String REFERER = "REFERER";

    // operation parameter
    /**OUTPUT_FILE*/
    String OUTPUT_FILE = "OUTPUT_FILE";
    /**SAVE_AS_XHTML*/
    String SAVE_AS_XHTML = "SAVE_AS_XHTML";
    /**XHTML_FALSE*/
    String XHTML_FALSE = "false";
    /**XHTML_TRUE*/
    String XHTML_TRUE = "true";

    /**PROTOCOL_HTTP*/
    String PROTOCOL_HTTP = "PROTOCOL_HTTP";
    /**PROTOCOL_HTTPS*/
    String PROTOCOL_HTTPS = "PROTOCOL_HTTPS";
    /**PROTOCOL_HTTP_VALUE*/
    String PROTOCOL_HTTP_VALUE = "HTTP";
    /**PROTOCOL_HTTPS_VALUE*/
    String PROTOCOL_HTTPS_VALUE = "HTTPS";
    /**HTTP_PORT_DEFAULT*/
    String HTTP_PORT_DEFAULT = "80";
    /**HTTPS_PORT_DEFAULT*/
    String HTTPS_PORT_DEFAULT = "443";

    /**KEY_WEB_RULE_DEFINITION*/
    String KEY_WEB_RULE_DEFINITION = "WEB_RULE_DEFINITION";

    /**
     * Lower-case and underscore-separated, the same form as the operation name "macro_file_param",
     * unlike the upper-case configuration keys above.
     */
    String WEB_RULE_DEFINITION_RESOURCE_NAME = "web_rule_definition";
    String DATA_SPECIFICATION_OPERATION_NAME = "data_specification";
}
