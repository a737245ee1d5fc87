/*
 * Supplies the English text for the key constants inherited from LocalKeys, as a
 * java.util.ListResourceBundle that can be looked up by key. The texts cover default settings,
 * color and encoding names, error and progress messages, log lines, property descriptions, Swing
 * labels and mnemonics, and authentication and output-mode choices. All pairs sit in one static
 * two-column array that is built once, when the class is initialized. getContents hands that array
 * to ListResourceBundle, which turns it into its own key-to-value map the first time a key is
 * looked up. Texts with placeholders such as {0} are returned unfilled, so the caller must fill
 * them.
 */
package com.zenlatix.ds.studio.pe.editor.web;

import java.io.Serializable;
import java.util.ListResourceBundle;

/**
 * Because the class name has no locale suffix, ResourceBundle.getBundle treats it as the root
 * bundle of the LocalStrings family, the last fallback when no locale-specific class matches.
 * getBundle creates bundle classes through reflection, so the implicit public no-argument
 * constructor must stay. Implementing LocalKeys is what lets the table below name constants such
 * as COLOR_RED without qualifying them; each entry reads the constant's key field to get the
 * lookup string.
 */
public class LocalStrings extends ListResourceBundle implements LocalKeys, Serializable{

    /**
     * Each row is a {key, text} pair, and ListResourceBundle requires both to be non-null; a null
     * in either column makes the first lookup throw NullPointerException. If two rows share a key,
     * the later row wins, because the pairs are put into a map in array order. Every
     * System.getProperty("line.separator", "\n") call runs once, when the class is initialized,
     * and falls back to "\n" if the property is missing. So on a system whose separator is "\r\n",
     * MESSAGE_HTML_CANNOT_GET_DOCUMENT becomes "Cannot get specified html document. URL :
     * {0}\r\nCause : {1}". Placeholder numbers such as {0}, {1} and {2} give the order in which
     * callers must pass values, for example URL, cause and then status for HTTP_CONNECT_FAIL.
     */
    public static final String[][] values = {
    {DEFAULT_INPUT_ENCODING.key, "Latin-1 (ISO8859_1)"},
    {DEFAULT_OUTPUT_ENCODING.key, "Unicode (UTF-8)"},
    {DEFAULT_CONTENT_TYPE.key, "text/html"},
    {DEFAULT_XHTML_SCHEMA.key, "xhtml1-transitional.dtd"},
    
    {COLOR_BLACK.key, "Black"},
    {COLOR_BLUE.key, "Blue"},
    {COLOR_CYAN.key, "Cyan"},
    {COLOR_DARKGRAY.key, "Dark Gray"},
    {COLOR_GRAY.key, "Gray"},
    {COLOR_GREEN.key, "Green"},
    {COLOR_LIGHTGRAY.key, "Light Gray"},
    {COLOR_MAGENTA.key, "Magenta"},
    {COLOR_ORANGE.key, "Orange"},
    {COLOR_PINK.key, "Pink"},
    {COLOR_RED.key, "Red"},
    {COLOR_WHITE.key, "White"},
    {COLOR_YELLOW.key, "Yellow"},
    
    {INPUT_ENCODING1.key, "English (US-ASCII)"},
    {INPUT_ENCODING2.key, "English (ISO-8859-1)"},
    {INPUT_ENCODING3.key, "Unicode (UTF-8)"},
    {INPUT_ENCODING4.key, "Japanese (JISAutoDetect)"},
    {INPUT_ENCODING5.key, "Korean (EUC-KR)"},
    {INPUT_ENCODING6.key, ""},
    {INPUT_ENCODING7.key, ""},
    {INPUT_ENCODING8.key, ""},
    {INPUT_ENCODING9.key, ""},
    {INPUT_ENCODING10.key, ""},
    {OUTPUT_ENCODING1.key, "Unicode (UTF-8)"},
    
    {MESSAGE_ENCODING_NULL.key, "No encoding type is specified."},
    {MESSAGE_ENCODING_ILLEGAL.key, "Input encoding type is illegal. Encoding : {0}"},
    {MESSAGE_PREFIX_NULL.key, "No prefix is found."},
    {MESSAGE_URL_NULL.key, "No URL input."},
    {MESSAGE_URL_NOT_DEFINE.key, "No URL is defined."},
    {MESSAGE_INPUT_FILE_NULL.key, "No input file name."},
    {MESSAGE_BINARY_NOT_SUPPORT.key, "Binary data is not supported."},
    {MESSAGE_OPERATION_NOT_SUPPORT.key, "This operation is not supported."},
    {MESSAGE_REQUEST_NOT_TEXT.key, "This request is not text data."},
    {MESSAGE_REQUEST_NULL.key, "No request input."},
    {MESSAGE_REQUEST_ILLEGAL.key, "This request is illegal."},
    {MESSAGE_REQUEST_FORMAT_ILLEGAL.key, "This request includes illegal format data."},
    {MESSAGE_REQUEST_UNRECOGNIZE.key, "Unrecognizable data type."},
    
    {MESSAGE_RESPONSE_NULL.key, "No response data is found."},
    {MESSAGE_RESPONSE_NOT_ERR.key, "This response has no error."},
    {MESSAGE_RESPONSE_ERR.key, "This response has error."},
    {MESSAGE_RESPONSE_UNRECOGNIZE.key, "Unrecognizable data were found."},
    {MESSAGE_CONNECTION_NULL.key, "No connection available."},
    {MESSAGE_HTTP_METHOD_INVALID.key, "{0} is invalid HTTP method."},
    {MESSAGE_HTTP_HEADER_NULL.key, "No HTTP header."},
    {MESSAGE_HTTP_UNKNOWN_HOST.key, "Unknown host : Cannot find host name {0}."},
    {MESSAGE_FILE_NOT_CONNECT.key, "Can not use DataSpider FileSystem."},
    
    {MESSAGE_RESOURCE_NULL.key, "Cannot get resource."},
    {MESSAGE_PROPERTIES_NULL.key, "Cannot get property information."},
    {MESSAGE_PROPERTIES_NOT_DEFINE.key, "Wrong properties are defined."},
    
    {MESSAGE_HTML_CANNOT_GET_DOCUMENT_DEFAULT.key, "Cannot get specified html document. URL : {0}"},
    {MESSAGE_HTML_CANNOT_GET_DOCUMENT.key, 
        "Cannot get specified html document. URL : {0}" + System.getProperty("line.separator", "\n") + 
        "Cause : {1}"},
    {MESSAGE_HTML_CANNOT_GET_DOCUMENT_HTTP.key, 
        "Cannot get specified html document." +  
        "URL : {0}" + System.getProperty("line.separator", "\n") + 
        "Cause : {1}" +  
        "\tHTTP Status : {2}"},
    {MESSAGE_HTML_NULL.key, "No html document input."},    
    {MESSAGE_HTML_CAN_NOT_READ.key, "Cannot read HTML Document. URL : {0}"},
    {MESSAGE_CSS_CAN_NOT_READ.key, "Cannot handle CSS. URL : {0}"},
    {MESSAGE_XHTML_DOCUMENT_NULL.key, "No xhtml document input."},
    
    {MESSAGE_RULE_FILE_LOAD_CLASS_NULL.key, "No class which loads rule file is found."},
    {MESSAGE_RULE_FILE_NULL.key, "No rule file input."},
    {MESSAGE_RULE_FILE_STREAM_NULL.key, "Cannot get input stream. File name : {0}"},
    {MESSAGE_RULE_FILE_CAN_NOT_READ.key, "Cannot read from this rule file. File name : {0}"},
    {MESSAGE_RULE_FILE_CAN_NOT_WRITE.key, "Cannot write to this rule file. File name : {0}"},
    {MESSAGE_RULE_FILE_CREATE.key, "New rule file is created. File name : {0}"},
    {MESSAGE_RULE_FILE_OVERWRITE.key, "Existing file was overwritten. File name : {0}"},
    {MESSAGE_RULE_FILE_EXTENSION_ILLEGAL.key, "Illegal extension.  Use .wrd as extension. Extension : {0}"},
    {MESSAGE_RULE_FILE_EXTENSION_ADD.key, "Extension was added."},
    {MESSAGE_RULE_FILE_ILLEGAL.key, "Illegal file name. File name: {0}"},
    {MESSAGE_RULE_FILE_FORMAT_ILLEGAL.key, "This is an illegal rule file. File name : {0}"},
    {MESSAGE_RULE_FILE_NOT_EXIST.key, "No such rule file exists. File name : {0}"},
    {MESSAGE_RULE_FILE_DIRECTORY.key, "This is directory.  Directory name : {0}"},
    {MESSAGE_RULE_FILE_SHEET_NUMBER_NULL.key, "Sheet number is null."},
    {MESSAGE_RULE_FILE_SHEET_NUMBER_ILLEGAL.key, "Illegal sheet number. Sheet Number : {0}"},
    {MESSAGE_RULE_FILE_BASE_URL_NULL.key, "base-url attribute is not defined."},
    {MESSAGE_RULE_FILE_DSFS_CAN_NOT_GET_MANAGER.key, "Can not get connection manager."},
    {MESSAGE_RULE_FILE_DSFS_SHELL_NULL.key, "There is no executing environment."},
    {MESSAGE_RULE_FILE_IS_NOT_VALID.key, 
        "This file is not valid as rule file." + System.getProperty("line.separator", "\n") + 
        "File : {0}"},
    {MESSAGE_RULE_FILE_BASE_URL_ILLEGAL.key, "The base-url attributes in rule file are illegal."},
    {MESSAGE_RULE_FILE_OVERWRITE_CONFIRM.key, "This rule file have already existed. Overwrite?"},
    
    {MESSAGE_RULES_NULL.key, "No rule is defined."},
    {MESSAGE_RULE_NULL.key, "No rule input."},
    {MESSAGE_RULE_ILLEGAL.key, "Illegal rule."},
    {MESSAGE_RULE_SRC_NULL.key, "Source XPath input."},
    {MESSAGE_RULE_SRC_NOT_DEFINE.key, "No source XPath is defined."},  
    {MESSAGE_RULE_SRC_TEXT_NULL.key, "No text data is found."},
    {MESSAGE_RULE_DEST_NULL.key, "No Destination XPath input."},
    {MESSAGE_RULE_DEST_NOT_DEFINE.key, "No destination XPath is defined."},    
    {MESSAGE_RULE_DEST_NODELIST_NULL.key, "No destination node list is found."},
    {MESSAGE_RULE_CAN_NOT_DEFINE_SRC_ELEMENT.key, "Cannot designate source element. Path : {0}"},
    {MESSAGE_RULE_CAN_NOT_DEFINE_DEST_ELEMENT.key, "Cannot designate destination element. Path : {0}"},
    {MESSAGE_RULE_CAN_NOT_RESOLVE_BASE_URL.key, "Cannot resolve base URL."},
    {MESSAGE_RULE_BASE_URL_NULL.key, "No base URL input."},
    {MESSAGE_RULE_BASE_URL_VALIABLE_ILLEGAL.key, "Base URL variable is illegal. Sheet Number : {0}\tBase URL Variable : {1}"},
    {MESSAGE_RULE_BASE_URL_VALIABLE_NOT_RESOLVE.key, "Base URL variable has not resolved yet. Base URL Variable : {0}"},
    {MESSAGE_RULE_HREF_NULL.key, "No HREF attribute input."},
    {MESSAGE_RULE_SHEET_NOT_FOUND.key, "No sheet is found. Sheet Number : {0}"},
    {MESSAGE_RULE_INVALID_CLASS.key, "Not a rule class. Input Class Name : {0}"},
    
    {MESSAGE_DOCUMENT_NULL.key, "No document input."},    
    {MESSAGE_DOCUMENT_SRC_NULL.key, "No source document input."},
    {MESSAGE_DOCUMENT_DEST_NULL.key, "No destination document input."},
    {MESSAGE_XML_ELEMENT_NAME_NULL.key, "No element name input."},
    {MESSAGE_XML_ELEMENT_NULL.key, "No element input."},    
    {MESSAGE_XML_NODE_NULL.key, "No node input."},
    {MESSAGE_XML_TEXT_NULL.key, "No text input."},
    {MESSAGE_XML_ILLEGAL.key, "Illegal format."},
    {MESSAGE_XML_NOT_SUPPORT.key, "This xml is not supported."},
    {MESSAGE_XML_NODELIST_INDEX_NEGATIVE.key, "Index of node list can not be negative number. Index : {0}"},
    {MESSAGE_XML_ATTR_NULL.key, "No attribute input."},
    {MESSAGE_XML_ATTR_NAME_NULL.key, "No attribute name input."},
    {MESSAGE_XML_HIERARCHY_ILLEGAL.key, "This xml document hierarchy is illegal."},  
    {MESSAGE_XML_NODELIST_NULL.key, "No node list input."},    
    {MESSAGE_XML_CHARDATA_NULL.key, "No character data input."},
    {MESSAGE_XML_PUBLIC_ID_NOT_QUOT.key, "Public id is not quoted with double quotation mark.Input String : {0}"},
    
    {MESSAGE_XPATH_NULL.key, "No xpath expression input."},
    {MESSAGE_XPATH_ILLEGAL.key, "The xpath is illegal. XPath : {0}"},
    {MESSAGE_XPATH_NOT_SUPPORT.key, "This xpath expression is not supported. Because of too many paths."},
    {MESSAGE_XPATH_STEP_NULL.key, "No Xpath expression step input."},
    {MESSAGE_XPATH_STEP_ILLEGAL.key, "XPath step is illegal. Step : {0}"},
    {MESSAGE_XPATH_NOT_SUPPORT_NODE_TYPE.key, "This node type is not supported."},
    {MESSAGE_XPATH_CAN_NOT_CREATE_NAMESPACE.key, "Can not create namespace."},
    {MESSAGE_XPATH_CAN_NOT_CREATE_NODETEST.key, "Can not create node test."},
    {MESSAGE_XPATH_TEXT_VALUE_NULL.key, "No text value input."},
    {MESSAGE_XPATH_TEXT_NOT_SUPPORT_POSITION.key, "XPath text node test does not support position predicate. Step : {0}"},
    {MESSAGE_XPATH_CAN_NOT_FIND_ANCOR_ELEMENT.key, "No anchor element. XPath : {0}"},
    {MESSAGE_XPATH_PREDICATE_NULL.key, "No predicate part input."},
    {MESSAGE_XPATH_PREDICATE_POSITION_ILLEGAL.key, "Position part is illegal. Predicate : {0}"},
    {MESSAGE_FILE_NOT_FOUND.key, "No such file or directory is found. File : {0}"},  
    {MESSAGE_DATAMODEL_NULL.key, "No data model is found."},
    {MESSAGE_DATAMODEL_CONTAINER_NULL.key, "No container is found."},
    {MESSAGE_NO_RELATED_DATAMODEL.key, "No related datamodel is found."},
    {MESSAGE_COLOR_NAME_NULL.key, "No color name input."},
    {MESSAGE_LOAD_KEY_NULL.key, "No key input."},
    {MESSAGE_PATH_NULL.key, "No path input."},
    {MESSAGE_PATH_CAN_NOT_GET_CURRENT.key, "Cannot get path. Path : {0}"},
    {MESSAGE_PATH_CAN_NOT_GET_PARENT.key, "Cannot get parent path. Path: {0}"},
    {MESSAGE_PROTOCOL_NULL.key, "No protocol."},
    {MESSAGE_CONTEXT_NULL.key, "No context is found."},
    {MESSAGE_DATASPIDER_CONNECTION_NULL.key, "Cannot connect to DataSpider server. Please reconnect to server."},
    
    {MESSAGE_CAN_NOT_CONNECT_W3C.key, 
        "Can not parse HTML document." + System.getProperty("line.separator", "\n") + 
        "Cause : Can not connect W3C to parse HTML document."},
    {MESSAGE_CONNECTING_TO_SERVER.key, "Connecting to DataSpider server..."},
    {MESSAGE_CONNECTED_TO_SERVER.key, "Connected to DataSpider server."},
    {MESSAGE_CONNECT_TO_SERVER_FAIL.key, "Can not connect to DataSpider server."},
    {MESSAGE_CONNECTING_TO_URL.key, "Connecting to {0} ..."},
    {MESSAGE_LOADING_FILE.key, "Loading file..."},    
    {MESSAGE_PARSING.key, "Now parsing..."},
    {MESSAGE_DISPLAYING.key, "Now displaying..."},
    {MESSAGE_DISPLAYED.key, "Displayed."},
    {MESSAGE_UNSUPPORT_CONTENT_TYPE.key, "Unsupport content type."},
    {MESSAGE_WRITE_OPERATION_NOT_SUPPORT.key, "WebAdapter can not operate put operation."},
    {MESSAGE_NOT_PROPER_CONFIGURATION.key, 
          "Does not match between TARGET_URL and" + 
          "rule file base-url." + System.getProperty("line.separator", "\n") + 
          "TARGET_URL : {0}" + System.getProperty("line.separator", "\n") + 
          "base-url : {1}"}, 
    {MESSAGE_CAN_NOT_WRITE_TO_DIR.key, "Can not write to directory. Path : {0}"},
    {MESSAGE_DOCUMENT_LOADER_NULL.key, "Can not find loading environment."},
    {MESSAGE_CAN_NOT_READ_HTML.key, "Reading {0} failed."},
    
    {MESSAGE_NO_RELATED_SHEET.key, "No related sheet is found. Sheet No. : {0}"},
    {MESSAGE_NO_RELATED_DATA.key, "No related data is found. Sheet No. : {0}"},
    {MESSAGE_CTX_NULL.key, "No context is input."},
    {MESSAGE_CTX_CAN_NOT_GET_METHOD.key, "{0} method is not declared."},
    {MESSAGE_EXIT.key, "Do you want to finish configurating properties?"},
    
    {MESSAGE_DATASOURCE_DATA_NULL.key, "Data is null."},
    {MESSAGE_DATASOURCE_CONTENT_TYPE_NULL.key, "Content-Type can not be null."},
    {HTTP_CLIENT_CONNECTED.key, "Connected to {0}."},
    {HTTP_CLIENT_FORWARD_COUNT.key, "Redirect count is {0}."},
    {HTTP_CLIENT_FORWARD_TO.key, "Redirect to {0} ..."},
    {HTTP_CONNECT_FAIL.key,
        "HTTP Request faied." + System.getProperty("line.separator", "\n") + 
        "URL : {0}" + System.getProperty("line.separator", "\n") + 
        "Cause : {1}" + System.getProperty("line.separator", "\n") + 
        "Status : {2}"},
    
    {LOG_GET_DATA_START.key, "Getting data..."},
    {LOG_GET_DATA_END.key, "Getting data... done."},
    {LOG_RULES_LOADED.key, "Rules were loaded."},
    {LOG_RULES_NULL.key, "No rule input."},
    {LOG_TEST_URL_START.key, "Testing connectivity for {0} ...."},
    {LOG_TEST_URL_SUCCESS.key, "Completed connectivity test for {0} succeed."},
    {LOG_TEST_RULE_FILE_START.key, "Generating rule file.... Location : {0}"},
    {LOG_TEST_RULE_FILE_SUCCESS.key, "Rule file was generated. Location : {0}"},
    {LOG_TEST_RULE_FILE_FAIL.key, "Rule file generation failure. Location : {0}"},
    {LOG_TEST_UNSUPPORT_PROTOCOL.key, "{0} protocol is not supported."},
    {LOG_IMAGE_ICON_CAN_NOT_LOAD.key, "{0} image icon loading failure."},
    {LOG_PARSE_START.key, "Now Parsing... URL : {0}"},
    {LOG_PARSE_END.key, "Parsing done. URL : {0}"},
    {LOG_DOCUMENT_ALREADY_LOADED.key, "Document is already loaded. URL : {0}"},
    {LOG_DOCUMENT_LOAD.key, "New document loaded. URL : {0}"},
    {LOG_BASE_URL_RESOLVING.key, "Resolving base URL..."},
    {LOG_BASE_URL_RESOLVED.key, "Resolved base URL. URL : {0}"},
    {LOG_CONNECTING_SERVER.key, "Connecting to DataSpider server..."},
    {LOG_CONNECTED_SERVER.key, "Connected to DataSpider server."},
    {LOG_RULES_WRITTEN.key, "Rules were written correctly. File : {0}"},
    {LOG_RULES_WRITE_FAIL.key, "Cannot write rules."},
    {LOG_DOCUMENT_LOADING.key, "{0} loading..."},
    {LOG_DOCUMENT_LOADED.key, "{0} loaded."},
    {LOG_DOCUMENT_LOAD_ERR.key, "Failed to load {0}. Cause : {1}"},
    
    {DESCRIPTION_TARGET_URL.key, "Please input the target URL."},
    {DESCRIPTION_INPUT_ENCODING.key, "Please input the input HTML encoding type."},
    {DESCRIPTION_OUTPUT_ENCODING.key, "Please input the output XML encoding type."},
    {DESCRIPTION_TARGET_RULE_FILE.key, "Please input the target rule file."},
    {DESCRIPTION_XPATH_RULES.key, "Please define XPath format rules."},
    {DESC_HTTP_PROTOCOL.key, "Please choose 'HTTP' or 'HTTPS'."},
    {DESC_HTTP_HOST.key, "Please input the target host name."},
    {DESC_HTTP_PORT.key, "Please input the target host. The default value is '80'."},
    {DESC_HTTPS_PORT.key, "Please input the target host. The default value is '443'."},
    {DESC_HTTP_PATH.key, "Please input the target path. When you input the relative path, '/' is prepended to the path."},
    {DESC_HTTP_METHOD.key, "Please choose HTTP method."},
    {DESC_POST_BODY_TYPE.key, 
        "Please input the request type of POST method." + System.getProperty("line.separator", "\n") + 
        "parameter : POST parameter(s) you specified." + System.getProperty("line.separator", "\n") + 
        "file      : POST file you specified."},
    {DESC_POST_CONTENT_TYPE.key, 
        "Please input the content type of data you post." + System.getProperty("line.separator", "\n") + 
        "text/plain               : plain text" + System.getProperty("line.separator", "\n") + 
        "text/html                : HTML" + System.getProperty("line.separator", "\n") + 
        "text/xml                 : XML" + System.getProperty("line.separator", "\n") + 
        "application/octet-stream : binary data" + System.getProperty("line.separator", "\n") + 
        "" + System.getProperty("line.separator", "\n") + 
        "[Notice] When you post text/plain or text/html data, please specify charset correctly." + System.getProperty("line.separator", "\n") + 
        "When you specified wrong charset, you can not post data you expect." + System.getProperty("line.separator", "\n") + 
        "The charset of text/xml data is detected automatically."},    
    {DESC_POST_FILE_PATH.key, "Please input the file path you post."},
    {DESC_PARAMETER_COUNT.key, "Please input the number of parameter(s)."},
    {DESC_PARAMETER_ENCODING.key, 
        "Please choose or input encoding as which the value of parameter" + 
        "is encoded." + System.getProperty("line.separator", "\n") + 
        "" + System.getProperty("line.separator", "\n") + 
        "[Notice] When parameter value include 2 byte character(s), it is necessary to specify parameter encoding."
    },
    {DESC_HEADER_NAME.key, "Please input the name of parameter."},
    {DESC_HEADER_VALUE.key, "Please input the value of parameter."},    
    {PROPERTY_MACRO_MODE.key, 
        "Please choose execution mode." + System.getProperty("line.separator", "\n") + 
        "" + System.getProperty("line.separator", "\n") + 
        "data specification mode : This mode is the mode that required data spcified on the structure basis are acquired from HTML documents. " + System.getProperty("line.separator", "\n") + 
        "cruise mode : This is the mode that data (HTML or file) are acquired while cruising" + 
        "Web pages with posting request data and holding sessions."},
    {MACRO_MODE_ACTIVATE.key, "cruise mode"},
    {MACRO_MODE_INACTIVATE.key, "data specification mode"},
    {POST_BODY_TYPE_PARAM.key, "parameter"},
    {POST_BODY_TYPE_FILE.key, "file"},
    
    {WIZARD_PROPERTY_LABEL.key, "Create rule file"},
    {WIZARD_TITLE.key, "Create rule file"},
    {SWING_SERVER.key, "Server"},
    {SWING_USER.key, "User"},
    {SWING_SERVER_NULL.key, "Not connected to server"},
    
    {SWING_VIEWER_LABEL_NAME.key, "View"},
    {SWING_SRC_LABEL_NAME.key, "XHTML Source"},
    {SWING_XPATH_LABEL_NAME.key, "XPath"},
    {SWING_URL_LABEL_NAME.key, "URL"},
    {SWING_LOAD_LABEL_NAME.key, "LOAD"},
    {SWING_SEARCH_LABEL_NAME.key, "Search String"},
    {SWING_EXE_LABEL_NAME.key, "Search"},
    {SWING_NODE_LABEL_NAME.key, "Searched Path"},
    {SWING_SELECTED_PATH_LABEL_NAME.key, "Selected Path"},
    {SWING_PATH_SELECT_BUTTON_NAME.key, "Select"},
    {SWING_SHEET_LABEL.key, "Sheet"},
    {SWING_ENCODE_LABEL_NAME.key,"Encoding"},
    
    {SWING_SELECT_COLOR.key, "Select color"},
    {SWING_SELECT_COLOR_NEMONIC.key, "C"},
    {SWING_SELECT_ENCODING.key, "Character Encoding"},
    {SWING_SELECT_ENCODING_NEMONIC.key, "E"},
    {SWING_BUTTON_SUBMIT.key, "Save configuration"},
    {SWING_BUTTON_PREVIEW.key, "Preview"},
    
    {SWING_FILE_MENU_NAME.key, "File"},
    {SWING_FILE_MENU_NAME_NEMONIC.key, "F"},
    {SWING_DISPLAY_MENU_NAME.key, "Display"},
    {SWING_DISPLAY_MENU_NAME_NEMONIC.key, "D"},
    {SWING_CONNECT_MENU_NAME.key, "Connection"},
    {SWING_RECONNECT_MENU_NAME.key, "Reconnect to server"},
    {SWING_REPAINT_TREE_MENU_NAME.key, "Repaint mapping"},
    
    {SWING_POPUP_MENU_ADDITION.key, "Add"},
    {SWING_POPUP_MENU_DELETE.key, "Delete"},
    {SWING_POPUP_MENU_DELETEINDV.key, "This item"},
    {SWING_POPUP_MENU_DELETEALL.key, "All items"},
    {SWING_POPUP_MENU_EDITION.key, "Edit"},
    {SWING_POPUP_MENU_COPY.key, "Copy"},
    {SWING_POPUP_MENU_PASTE.key, "Paste"},
    {SWING_POPUP_DIALOG_LABEL_NAME.key, "New name"},
    {SWING_POPUP_MENU_TREE_DELETEINDV.key, "This node"},
    {SWING_POPUP_MENU_TREE_DELETEALL.key, "All nodes"},
    
    {SWING_LIST_POPUPMENU_DELETE.key, "Delete"},
    {SWING_LIST_POPUPMENU_JUMP.key, "Display the link by new sheet"},
    {SWING_LIST_POPUPMENU_CANCEL.key, "Cancel"},
    
    {SWING_TREE_ROOT.key, "root"},
    {SWING_TREE_ROOT_CAN_NOT_REMOVE.key, "You cannot remove root node."},
    {SWING_TREE_NEW_ELEM_NAME.key, "new_element"},
    {SWING_TREE_NEW_ATTR_NAME.key, "new_attribute"},
    {SWING_TREE_HIERARCHY_ILLEGAL.key, "Tree hierarchy is illegal."},
    {SWING_TREE_HIERARCHY_NO_PARENT.key, 
        "Could not find the parent node for '{0}' node in processing XPath {1}."
        + System.getProperty("line.separator", "\n") + "Please confirm the rule file."},
    
    {SWING_COMMON_TITLE_WARNING.key, "Warning"},
    {SWING_COMMON_ANSWER_YES.key, "Yes "},
    {SWING_COMMON_ANSWER_NO.key, "No"},
    {SWING_CANNOT_DELETE_ITME.key, "You cannot delete the item when it is linked to tree nodes."},
    {SWING_CANNOT_DELETE_TREE_NODE.key, "You cannot delete the tree node when it is linked to a item."},
    {SWING_DELETE_ITS_LINK_FIRST.key, "Delete its link to tree nodes first."},
    {SWING_DELETE_ALL_TREE_NODES.key, "This operation will delete all tree nodes except the root."},
    {SWING_CAN_NOT_LOAD_HTML.key, "HTML document reading failure."},    
    {SWING_DELETE_ALL_LIST_ITEMS.key, "This operation will delete all list items."},
    {SWING_DIALOG_NOW_PROCESSING.key, "Now processing ..."},
    {SWING_DIALOG_OK.key, "OK..."},
    {SWING_DIALOG_DETAIL.key, "Detail"},
    {SWING_DIALOG_ERR.key, "Unknown error."},
    
    {SWING_DIALOG_CLOSE.key, "Close"},
    {SWING_DIALOG_ILLEGAL_ELEMENT_NAME.key, "\"{0}\" is illegal element name."},
    {SWING_DIALOG_ILLEGAL_ATTR_NAME.key, "\"{0}\" is illegal attribute name."},
    {SWING_DIALOG_LOADING_TAKES_TIME.key, 
        "In case of reading large volume of HTML documents," + System.getProperty("line.separator", "\n") + 
        "the Web Adapter needs a lot of time to finish the loading. Do you want to continue?"},
    {SWING_OPTION_MSG_DEFAULT.key, "Unknown error."},
    {SWING_OPTION_LOAD_FAIL.key, "HTML document reading failure."},
    {SWING_OPTION_URL_NOT_INPUT.key, "No URL input."},
    {SWING_FILECHOOSER_FILTER_DESC.key, "WebAdapter Rule File (*.wrd)"},
    {SWING_POPUP_MENU_ELEMENT.key, "Child element"},
    {SWING_POPUP_MENU_ATTRIBUTE.key, "Attribute"},
    {SWING_CANNOT_ADD_CHILD_NODE.key, "Attribute node cannot have child node."},
    {SWING_SAME_AS_THE_ATTRBUTE_NAME.key, "The {0} attribute node is already used in the same level."},
    {SWING_ATREE_NODE_CANHAVE_ONELINE.key, "A tree node can have only one link line."},
    {SWING_ATTR_NAME_NULL.key, "Please input attribute name."},
    {SWING_ELEM_NAME_NULL.key, "Please input element name."},
    
    {SWING_MENU_ITEM_COMMIT.key, "Save configuration..."},
    {SWING_MENU_ITEM_COMMIT_NEMONIC.key, "K"},
    {SWING_MENU_ITEM_PREVIEW.key, "Preview..."},
    {SWING_MENU_ITEM_PREVIEW_NEMONIC.key, "P"},
    {SWING_PREVIEW_TITLE.key, "Preview"},
    {SWING_RULE_FILE_READ_FAIL.key, "Can not read rule file. File : {0}"},
    {SWING_RULE_FILE_READ_FAIL_DEFAULT.key, "Some error was detected at reading the rule file. File : {0}"},
    {SWING_RULE_FILE_XML_INVALID.key, "Rule file is seemed illegal as XML. File : {0}"},
    {SWING_CONFIRMATION_TITLE.key, "Confirmation"},
    {SWING_EXIT_TITLE.key, "Finish"},
    
    {PROPERTY_AUTHENTICATION_MODE.key, "Please choose \"none\", in case using no authentication, " + 
        System.getProperty("line.separator", "\n") + "please choose \"basic\" in case using basic authentication."},
    {PROPERTY_AUTHENTICATION_BASIC_USER.key, "Please input user name for basic authentication."},
    {PROPERTY_AUTHENTICATION_BASIC_PASS.key, "Please input password for basic authentication."},
    {AUTHENTICATION_MODE_NONE.key, "none"},
    {AUTHENTICATION_MODE_BASIC.key, "basic"},
    {AUTHENTICATION_ILLEGAL_USER.key, "User for authentication is not input."},
    {AUTHENTICATION_ILLEGAL_PASS.key, "Password for authentication is not input."},
    {AUTHENTICATION_BASIC_VALUE_FAIL.key, "Failed to create the basic authentication value."},
    {PROPERTY_OUTPUT_MODE.key, 
        "Please choose a \"file\", in saving the acquired data at a file. " + 
        System.getProperty("line.separator", "\n") + 
        "Please choose a \"data\", in outputting as data (the data acquired by this adapter can be chosen as another component input)." + 
        System.getProperty("line.separator", "\n") + 
        "" + System.getProperty("line.separator", "\n") + 
        "[Note] Data acquired when a \"data\" must be HTML data or XHTML data."},
    {OUTPUT_MODE_FILE.key, "file"},
    {OUTPUT_MODE_DATA.key, "data"},
    {PROPERTY_OUTPUT_FILE.key, "Please input file path to save the acquired data."},
    {PROPERTY_SAVE_AS_XHTML.key, "Please choose whether the acquired data is saved as XHTML." + 
        System.getProperty("line.separator", "\n") + 
        "" + System.getProperty("line.separator", "\n") + 
        "[NOTE] When the aquired data is not HTML data or XHTML data, this property is ignored."},
    
    {GUIAPPLICATIONUTIL_EDIT_NEW.key, "(New)"},
    {GUIAPPLICATIONUTIL_EDIT_MODIFIED.key, "(Modified)"},
    {GUIAPPLICATIONUTIL_SERVER.key, "Server"},
    {GUIAPPLICATIONUTIL_USER.key, "User"}
    
     };

    /**
     * ListResourceBundle calls this method to build its lookup map, at most once per bundle
     * instance. A call such as getString(MESSAGE_URL_NULL.key) on the loaded bundle then returns
     * "No URL input." from that map. Looking up a key that is in no row, and in no parent bundle
     * either, throws MissingResourceException.
     */
    @Override
    public Object[][] getContents() {
        // The shared static array itself is returned, not a copy, so the bundle's map is built
        // from exactly the rows in values. Any entry changed in values before the first lookup is
        // what lookups will see.
        return values;
    }
}
