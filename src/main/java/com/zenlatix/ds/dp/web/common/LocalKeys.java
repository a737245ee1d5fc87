package com.zenlatix.ds.dp.web.common;

import com.zenlatix.ds.common.fw.log.ResourceKey;

/**
 * <p>
 * This record file has relation with argument format and log level.<br>
 * Make a correspondence these format and level when add properties.
 * 
 */
/* package */interface LocalKeys {

	/**
	 * Field modifiers in an interface make these constants implicitly public, static and final.
	 * The interface itself is package-private, though, so they can only be reached from
	 * com.zenlatix.ds.dp.web.common. Each constant is built once, when the interface is
	 * initialized.
	 */
	public static final ResourceKey LABEL_MACRO_DATA_FILE = new ResourceKey("label.macro_data_file");

	public static final ResourceKey LABEL_MACRO_DATA_PARAM = new ResourceKey("label.macro_data_param");

	public static final ResourceKey LABEL_MACRO_FILE_FILE = new ResourceKey("label.macro_file_file");

	public static final ResourceKey LABEL_MACRO_FILE_PARAM = new ResourceKey("label.macro_file_param");

	/**
	 * This key is in the web.encode family, not under the label. prefix of the lines above, even
	 * though its constant name ends in LABEL.
	 */
	public static final ResourceKey WEB_ENCODE_CONSTRAINT_LABEL = new ResourceKey("web.encode.constraint.label");

	/** Encoding is not specified. */
	public static final ResourceKey MESSAGE_ENCODING_NULL = new ResourceKey("message.encoding.null");

	/** Prefix is null. */
	public static final ResourceKey MESSAGE_PREFIX_NULL = new ResourceKey("message.prefix.null");

	/** URL is null. */
	public static final ResourceKey MESSAGE_URL_NULL = new ResourceKey("message.url.null");

	/** URL is not defined. */
	public static final ResourceKey MESSAGE_URL_NOT_DEFINE = new ResourceKey("message.url.not.define");

	/** Input File is null. */
	public static final ResourceKey MESSAGE_INPUT_FILE_NULL = new ResourceKey("message.input.file.null");

	/** Binary data type response can't be processed. */
	public static final ResourceKey MESSAGE_BINARY_NOT_SUPPORT = new ResourceKey("message.binary.not.support");

	/** Requested operation is not supported. */
	public static final ResourceKey MESSAGE_OPERATION_NOT_SUPPORT = new ResourceKey("message.operation.not.support");

	/** Request is not text formatted. */
	public static final ResourceKey MESSAGE_REQUEST_NOT_TEXT = new ResourceKey("message.request.not.text");

	/** Request is null. */
	public static final ResourceKey MESSAGE_REQUEST_NULL = new ResourceKey("message.request.null");

	/** Request is not legal. */
	public static final ResourceKey MESSAGE_REQUEST_ILLEGAL = new ResourceKey("message.request.illegal");

	/** Request format is not legal. */
	public static final ResourceKey MESSAGE_REQUEST_FORMAT_ILLEGAL = new ResourceKey("message.request.format.illegal");

	/** Request can't be recognized. */
	public static final ResourceKey MESSAGE_REQUEST_UNRECOGNIZE = new ResourceKey("message.request.unrecognize");

	/** Connetion is null. */
	public static final ResourceKey MESSAGE_CONNECTION_NULL = new ResourceKey("message.connection.null");

	/** Specified HTTP method is not valid. */
	public static final ResourceKey MESSAGE_HTTP_METHOD_INVALID = new ResourceKey("message.http.method.invalid");

	/** HTTP header is null. */
	public static final ResourceKey MESSAGE_HTTP_HEADER_NULL = new ResourceKey("message.http.header.null");

	/** Unknown host. */
	public static final ResourceKey MESSAGE_HTTP_UNKNOWN_HOST = new ResourceKey("message.http.unknown.host");

	/** Can't create connection file. */
	public static final ResourceKey MESSAGE_FILE_NOT_CONNECT = new ResourceKey("message.file.not.connect");

	/** URI is null. */
	public static final ResourceKey MESSAGE_RESOURCE_NULL = new ResourceKey("message.resource.null");

	/** Properties is null. */
	public static final ResourceKey MESSAGE_PROPERTIES_NULL = new ResourceKey("message.properties.null");

	/** Property is not defined. */
	public static final ResourceKey MESSAGE_PROPERTIES_NOT_DEFINE = new ResourceKey("message.properties.not.define");

	/** XHTML document is null. */
	public static final ResourceKey MESSAGE_XHTML_DOCUMENT_NULL = new ResourceKey("message.xhtml.document.null");

	/** Can't load rule class. */
	public static final ResourceKey MESSAGE_RULE_FILE_LOAD_CLASS_NULL = new ResourceKey("message.rule.file.load.class.null");

	/** Can't load rule file. */
	public static final ResourceKey MESSAGE_RULE_FILE_NULL = new ResourceKey("message.rule.file.null");

	/** Loaded rule file is null. */
	public static final ResourceKey MESSAGE_RULE_FILE_STREAM_NULL = new ResourceKey("message.rule.file.stream.null");

	/** Can't read rule file. */
	public static final ResourceKey MESSAGE_RULE_FILE_CAN_NOT_READ = new ResourceKey("message.rule.file.can.not.read");

	/** Can't write rule file. */
	public static final ResourceKey MESSAGE_RULE_FILE_CAN_NOT_WRITE = new ResourceKey("message.rule.file.can.not.write");

	/** Rule file creation failed. */
	public static final ResourceKey MESSAGE_RULE_FILE_CREATE = new ResourceKey("message.rule.file.create");

	/** Can't overwrite file. */
	public static final ResourceKey MESSAGE_RULE_FILE_OVERWRITE = new ResourceKey("message.rule.file.overwrite");

	/** Rule file name is not legal. */
	public static final ResourceKey MESSAGE_RULE_FILE_EXTENSION_ILLEGAL = new ResourceKey("message.rule.file.extension.illegal");

	/** Failed to add rule file extension. */
	public static final ResourceKey MESSAGE_RULE_FILE_EXTENSION_ADD = new ResourceKey("message.rule.file.extension.add");

	/** Rule file is not legal. */
	public static final ResourceKey MESSAGE_RULE_FILE_ILLEGAL = new ResourceKey("message.rule.file.illegal");

	/** Rule file format is not legal. */
	public static final ResourceKey MESSAGE_RULE_FILE_FORMAT_ILLEGAL = new ResourceKey("message.rule.file.format.illegal");

	/** Rule file does not exist. */
	public static final ResourceKey MESSAGE_RULE_FILE_NOT_EXIST = new ResourceKey("message.rule.file.not.exist");

	/** Rule file is directory. */
	public static final ResourceKey MESSAGE_RULE_FILE_DIRECTORY = new ResourceKey("message.rule.file.directory");

	/** Rule sheet number is null. */
	public static final ResourceKey MESSAGE_RULE_FILE_SHEET_NUMBER_NULL = new ResourceKey("message.rule.file.sheet.number.null");

	/** Sheet number is not legal. */
	public static final ResourceKey MESSAGE_RULE_FILE_SHEET_NUMBER_ILLEGAL = new ResourceKey("message.rule.file.sheet.number.illegal");

	/** Base URL is null. */
	public static final ResourceKey MESSAGE_RULE_FILE_BASE_URL_NULL = new ResourceKey("message.rule.file.base.url.null");

	/** Can't get a DSFS manager. */
	public static final ResourceKey MESSAGE_RULE_FILE_DSFS_CAN_NOT_GET_MANAGER = new ResourceKey("message.rule.file.dsfs.can.not.get.manager");

	/** Can't get a DSFS connection. */
	public static final ResourceKey MESSAGE_RULE_FILE_DSFS_SHELL_NULL = new ResourceKey("message.rule.file.dsfs.shell.null");

	/** Rule file is not valid. */
	public static final ResourceKey MESSAGE_RULE_FILE_IS_NOT_VALID = new ResourceKey("message.rule.file.is.not.valid");

	/** Specified Base URL is not legal. */
	public static final ResourceKey MESSAGE_RULE_FILE_BASE_URL_ILLEGAL = new ResourceKey("message.rule.file.base.url.illegal");

	/** Overwrite confirmation is needed. */
	public static final ResourceKey MESSAGE_RULE_FILE_OVERWRITE_CONFIRM = new ResourceKey("message.rule.file.overwrite.confirm");

	/** Rule is null. */
	public static final ResourceKey MESSAGE_RULES_NULL = new ResourceKey("message.rules.null");

	/** Rule is not legal. */
	public static final ResourceKey MESSAGE_RULE_ILLEGAL = new ResourceKey("message.rule.illegal");

	/** Source of rule is null. */
	public static final ResourceKey MESSAGE_RULE_SRC_NULL = new ResourceKey("message.rule.src.null");

	/** Source of rule is not defined. */
	public static final ResourceKey MESSAGE_RULE_SRC_NOT_DEFINE = new ResourceKey("message.rule.src.not.define");

	/** Text of rule source is null. */
	public static final ResourceKey MESSAGE_RULE_SRC_TEXT_NULL = new ResourceKey("message.rule.src.text.null");

	/** Destination of rule is null. */
	public static final ResourceKey MESSAGE_RULE_DEST_NULL = new ResourceKey("message.rule.dest.null");

	/** Destination of rule is not defined. */
	public static final ResourceKey MESSAGE_RULE_DEST_NOT_DEFINE = new ResourceKey("message.rule.dest.not.define");

	/** Rule destination node list is null. */
	public static final ResourceKey MESSAGE_RULE_DEST_NODELIST_NULL = new ResourceKey("message.rule.dest.nodelist.null");

	/** Source of rule can't be specified. */
	public static final ResourceKey MESSAGE_RULE_CAN_NOT_DEFINE_SRC_ELEMENT = new ResourceKey("message.rule.can.not.define.src.element");

	/** Destination of rule can't be specified. */
	public static final ResourceKey MESSAGE_RULE_CAN_NOT_DEFINE_DEST_ELEMENT = new ResourceKey("message.rule.can.not.define.dest.element");

	/** Base URL can't be resolved. */
	public static final ResourceKey MESSAGE_RULE_CAN_NOT_RESOLVE_BASE_URL = new ResourceKey("message.rule.can.not.resolve.base.url");

	/** Base URL of the rule is null. */
	public static final ResourceKey MESSAGE_RULE_BASE_URL_NULL = new ResourceKey("message.rule.base.url.null");

	/** Base URL valiable is not legal. */
	public static final ResourceKey MESSAGE_RULE_BASE_URL_VALIABLE_ILLEGAL = new ResourceKey("message.rule.base.url.valiable.illegal");

	/** Base URL valiable can't be resolved. */
	public static final ResourceKey MESSAGE_RULE_BASE_URL_VALIABLE_NOT_RESOLVE = new ResourceKey("message.rule.base.url.valiable.not.resolve");

	/** HREF is null. */
	public static final ResourceKey MESSAGE_RULE_HREF_NULL = new ResourceKey("message.rule.href.null");

	/** Target sheet can't be found. */
	public static final ResourceKey MESSAGE_RULE_SHEET_NOT_FOUND = new ResourceKey("message.rule.sheet.not.found");

	/** Rule definition is not valid. */
	public static final ResourceKey MESSAGE_RULE_INVALID_CLASS = new ResourceKey("message.rule.invalid.class");

	/** Document is null. */
	public static final ResourceKey MESSAGE_DOCUMENT_NULL = new ResourceKey("message.document.null");

	/** No Document is specified as transform source. */
	public static final ResourceKey MESSAGE_DOCUMENT_SRC_NULL = new ResourceKey("message.document.src.null");

	/** Transformation from given document to XHTML is not supported yet. */
	public static final ResourceKey MESSAGE_DOCUMENT_DEST_NULL = new ResourceKey("message.document.dest.null");

	/** XML element name is null. */
	public static final ResourceKey MESSAGE_XML_ELEMENT_NAME_NULL = new ResourceKey("message.xml.element.name.null");

	/** XML element is null. */
	public static final ResourceKey MESSAGE_XML_ELEMENT_NULL = new ResourceKey("message.xml.element.null");

	/** XML node is null. */
	public static final ResourceKey MESSAGE_XML_NODE_NULL = new ResourceKey("message.xml.node.null");

	/** XML text is null. */
	public static final ResourceKey MESSAGE_XML_TEXT_NULL = new ResourceKey("message.xml.text.null");

	/** XML is not legal. */
	public static final ResourceKey MESSAGE_XML_ILLEGAL = new ResourceKey("message.xml.illegal");

	/** XML doesn't support the Node type. */
	public static final ResourceKey MESSAGE_XML_NOT_SUPPORT = new ResourceKey("message.xml.not.support");

	/** Nodelist can't be processed when the specified index number is negative. */
	public static final ResourceKey MESSAGE_XML_NODELIST_INDEX_NEGATIVE = new ResourceKey("message.xml.nodelist.index.negative");

	/** XML attribute is null. */
	public static final ResourceKey MESSAGE_XML_ATTR_NULL = new ResourceKey("message.xml.attr.null");

	/** XML attribute name is null. */
	public static final ResourceKey MESSAGE_XML_ATTR_NAME_NULL = new ResourceKey("message.xml.attr.name.null");

	/** XML nodes hierarchy is not legal. */
	public static final ResourceKey MESSAGE_XML_HIERARCHY_ILLEGAL = new ResourceKey("message.xml.hierarchy.illegal");

	/** XML nodelist is null. */
	public static final ResourceKey MESSAGE_XML_NODELIST_NULL = new ResourceKey("message.xml.nodelist.null");

	/** XML character data is null. */
	public static final ResourceKey MESSAGE_XML_CHARDATA_NULL = new ResourceKey("message.xml.chardata.null");

	/** XML public ID is not quoted. */
	public static final ResourceKey MESSAGE_XML_PUBLIC_ID_NOT_QUOT = new ResourceKey("message.xml.public.id.not.quot");

	/** XPath expression is null. */
	public static final ResourceKey MESSAGE_XPATH_NULL = new ResourceKey("message.xpath.null");

	/** XPath expression is not legal. */
	public static final ResourceKey MESSAGE_XPATH_ILLEGAL = new ResourceKey("message.xpath.illegal");

	/** XPath function or condition is not supported yet. */
	public static final ResourceKey MESSAGE_XPATH_NOT_SUPPORT = new ResourceKey("message.xpath.not.support");

	/** XPath step is null. */
	public static final ResourceKey MESSAGE_XPATH_STEP_NULL = new ResourceKey("message.xpath.step.null");

	/** XPath step is not legal. */
	public static final ResourceKey MESSAGE_XPATH_STEP_ILLEGAL = new ResourceKey("message.xpath.step.illegal");

	/** Specified nodetype is not supported yet. */
	public static final ResourceKey MESSAGE_XPATH_NOT_SUPPORT_NODE_TYPE = new ResourceKey("message.xpath.not.support.node.type");

	/** Can't create name space. */
	public static final ResourceKey MESSAGE_XPATH_CAN_NOT_CREATE_NAMESPACE = new ResourceKey("message.xpath.can.not.create.namespace");

	/** Can't create node test. */
	public static final ResourceKey MESSAGE_XPATH_CAN_NOT_CREATE_NODETEST = new ResourceKey("message.xpath.can.not.create.nodetest");

	/** Text value of a XPath step is null. */
	public static final ResourceKey MESSAGE_XPATH_TEXT_VALUE_NULL = new ResourceKey("message.xpath.text.value.null");

	/** Text step is not supported as non last step. */
	public static final ResourceKey MESSAGE_XPATH_TEXT_NOT_SUPPORT_POSITION = new ResourceKey("message.xpath.text.not.support.position");

	/** Can't find anchor element. */
	public static final ResourceKey MESSAGE_XPATH_CAN_NOT_FIND_ANCOR_ELEMENT = new ResourceKey("message.xpath.can.not.find.ancor.element");

	/** PredicateTest is null. */
	public static final ResourceKey MESSAGE_XPATH_PREDICATE_NULL = new ResourceKey("message.xpath.predicate.null");

	/** Index number of the predicate is not legal. */
	public static final ResourceKey MESSAGE_XPATH_PREDICATE_POSITION_ILLEGAL = new ResourceKey("message.xpath.predicate.position.illegal");

	/** File does not exist. */
	public static final ResourceKey MESSAGE_FILE_NOT_FOUND = new ResourceKey("message.file.not.found");

	/** Target is not related to the rule, and can't be replaced. */
	public static final ResourceKey MESSAGE_NO_RELATED_DATAMODEL = new ResourceKey("message.no.related.datamodel");

	/** Color name is null. */
	public static final ResourceKey MESSAGE_COLOR_NAME_NULL = new ResourceKey("message.color.name.null");

	/** Load key of the source element is null. */
	public static final ResourceKey MESSAGE_LOAD_KEY_NULL = new ResourceKey("message.load.key.null");

	/** Can't resolve URL from relative path. */
	public static final ResourceKey MESSAGE_PATH_NULL = new ResourceKey("message.path.null");

	/** Can't resolve URL from relative directory path. */
	public static final ResourceKey MESSAGE_PATH_CAN_NOT_GET_CURRENT = new ResourceKey("message.path.can.not.get.current");

	/** Can't get parent directory on the move to parent directory. */
	public static final ResourceKey MESSAGE_PATH_CAN_NOT_GET_PARENT = new ResourceKey("message.path.can.not.get.parent");

	/** protocol is null. */
	public static final ResourceKey MESSAGE_PROTOCOL_NULL = new ResourceKey("message.protocol.null");

	/** context is null. */
	public static final ResourceKey MESSAGE_CONTEXT_NULL = new ResourceKey("message.context.null");

	/** DataSpider connection is null. */
	public static final ResourceKey MESSAGE_DATASPIDER_CONNECTION_NULL = new ResourceKey("message.dataspider.connection.null");

	/**
	 * Progress keys for one connection attempt: connecting, connected, then fail for the failed
	 * case. None of the eight has its own note, so the wording lives only in the resource entries.
	 */
	public static final ResourceKey MESSAGE_CONNECTING_TO_SERVER = new ResourceKey("message.connecting.to.server");
	public static final ResourceKey MESSAGE_CONNECTED_TO_SERVER = new ResourceKey("message.connected.to.server");
	public static final ResourceKey MESSAGE_CONNECT_TO_SERVER_FAIL = new ResourceKey("message.connect.to.server.fail");
	public static final ResourceKey MESSAGE_CONNECTING_TO_URL = new ResourceKey("message.connecting.to.url");
	public static final ResourceKey MESSAGE_LOADING_FILE = new ResourceKey("message.loading.file");
	public static final ResourceKey MESSAGE_PARSING = new ResourceKey("message.parsing");
	public static final ResourceKey MESSAGE_DISPLAYING = new ResourceKey("message.displaying");
	public static final ResourceKey MESSAGE_DISPLAYED = new ResourceKey("message.displayed");

	/** Can't process data type. */
	public static final ResourceKey MESSAGE_UNSUPPORT_CONTENT_TYPE = new ResourceKey("message.unsupport.content.type");

	/** Writing operation of the data is not supported. */
	public static final ResourceKey MESSAGE_WRITE_OPERATION_NOT_SUPPORT = new ResourceKey("message.write.operation.not.support");

	/** Currently does not exist proper configuration for writing. */
	public static final ResourceKey MESSAGE_NOT_PROPER_CONFIGURATION = new ResourceKey("message.not.proper.configuration");

	/** Can't create file in directory. */
	public static final ResourceKey MESSAGE_CAN_NOT_WRITE_TO_DIR = new ResourceKey("message.can.not.write.to.dir");

	/** Document loader is not defined. */
	public static final ResourceKey MESSAGE_DOCUMENT_LOADER_NULL = new ResourceKey("message.document.loader.null");

	/** Given input source is not correct. */
	public static final ResourceKey MESSAGE_CAN_NOT_READ_HTML = new ResourceKey("message.can.not.read.html");

	/** There is no SHEET which is given to the model. */
	public static final ResourceKey MESSAGE_NO_RELATED_SHEET = new ResourceKey("message.no.related.sheet");

	/** There is no data which is given to the model. */
	public static final ResourceKey MESSAGE_NO_RELATED_DATA = new ResourceKey("message.no.related.data");

	/** CTX is null. */
	public static final ResourceKey MESSAGE_CTX_NULL = new ResourceKey("message.ctx.null");

	/** HTTP method of the request can't be recognized. */
	public static final ResourceKey MESSAGE_CTX_CAN_NOT_GET_METHOD = new ResourceKey("message.ctx.can.not.get.method");

	/** Abandon setting change and exit. */
	public static final ResourceKey MESSAGE_EXIT = new ResourceKey("message.exit");

	/**
	 * These http.client.* keys have no message. or log. prefix. They are a family of their own.
	 */
	public static final ResourceKey HTTP_CLIENT_CONNECTED = new ResourceKey("http.client.connected");
	public static final ResourceKey HTTP_CLIENT_FORWARD_COUNT = new ResourceKey("http.client.forward.count");
	public static final ResourceKey HTTP_CLIENT_FORWARD_TO = new ResourceKey("http.client.forward.to");
	/**
	 * http.connect.fail is its own key, distinct from message.connect.to.server.fail. The two are
	 * not interchangeable.
	 */
	public static final ResourceKey HTTP_CONNECT_FAIL = new ResourceKey("http.connect.fail");

	/**
	 * authentication.illegal.* keys are separate from the property.authentication.* and
	 * authentication.mode.* keys below. The shared word does not group them.
	 */
	public static final ResourceKey AUTHENTICATION_ILLEGAL_USER = new ResourceKey("authentication.illegal.user");
	public static final ResourceKey AUTHENTICATION_ILLEGAL_PASS = new ResourceKey("authentication.illegal.pass");
	public static final ResourceKey AUTHENTICATION_BASIC_VALUE_FAIL = new ResourceKey("authentication.basic.value.fail");

	/** Response is null. */
	public static final ResourceKey MESSAGE_RESPONSE_NULL = new ResourceKey("message.response.null");

	/** Response is not an error. */
	public static final ResourceKey MESSAGE_RESPONSE_NOT_ERR = new ResourceKey("message.response.not.err");
	/** Response is an error. */
	public static final ResourceKey MESSAGE_RESPONSE_ERR = new ResourceKey("message.response.err");
	/** Response is unrecognized. */
	public static final ResourceKey MESSAGE_RESPONSE_UNRECOGNIZE = new ResourceKey("message.response.unrecognize");

	/** Can't connected to W3C validator. */
	public static final ResourceKey MESSAGE_CAN_NOT_CONNECT_W3C = new ResourceKey("message.can.not.connect.w3c");

	/** Log message when parse start. */
	public static final ResourceKey LOG_PARSE_START = new ResourceKey("log.parse.start");
	/** Log message when parse end. */
	public static final ResourceKey LOG_PARSE_END = new ResourceKey("log.parse.end");

	/** HTML can't be load. */
	public static final ResourceKey MESSAGE_HTML_CAN_NOT_READ = new ResourceKey("message.html.can.not.read");

	/** CSS can't be load. */
	public static final ResourceKey MESSAGE_CSS_CAN_NOT_READ = new ResourceKey("message.css.can.not.read");

	/** Relationship not between HTML and LayoutModel. */
	public static final ResourceKey MESSAGE_DATAMODEL_NULL = new ResourceKey("message.datamodel.null");

	/** CONTAINER of LayoutModel is null. */
	public static final ResourceKey MESSAGE_DATAMODEL_CONTAINER_NULL = new ResourceKey("message.datamodel.container.null");

	/** encoding of input. */
	public static final ResourceKey DEFAULT_INPUT_ENCODING = new ResourceKey("default.input.encoding");

	/** encoding of output. */
	public static final ResourceKey DEFAULT_OUTPUT_ENCODING = new ResourceKey("default.output.encoding");

	/** Incorrectness encoding. */
	public static final ResourceKey MESSAGE_ENCODING_ILLEGAL = new ResourceKey("message.encoding.illegal");

	/** HTML is null. */
	public static final ResourceKey MESSAGE_HTML_NULL = new ResourceKey("message.html.null");

	/**
	 * This key and the two below are three separate strings. The .default and .http suffixes make
	 * distinct keys, and nothing in this interface selects between them.
	 */
	public static final ResourceKey MESSAGE_HTML_CANNOT_GET_DOCUMENT = new ResourceKey("message.html.cannot.get.document");

	public static final ResourceKey MESSAGE_HTML_CANNOT_GET_DOCUMENT_DEFAULT = new ResourceKey("message.html.cannot.get.document.default");

	public static final ResourceKey MESSAGE_HTML_CANNOT_GET_DOCUMENT_HTTP = new ResourceKey("message.html.cannot.get.document.http");

	/**
	 * A log.* key placed among the message.html.* keys. Its prefix, not its position, decides
	 * which entry it names.
	 */
	public static final ResourceKey LOG_DOCUMENT_ALREADY_LOADED = new ResourceKey("log.document.already.loaded");

	/** Relationships between rule and response is null. */
	public static final ResourceKey MESSAGE_RULE_NULL = new ResourceKey("message.rule.null");

	/** Resolving url. */
	public static final ResourceKey LOG_BASE_URL_RESOLVING = new ResourceKey("log.base.url.resolving");
	/**
	 * Completes the log.base.url pair begun by LOG_BASE_URL_RESOLVING.
	 */
	public static final ResourceKey LOG_BASE_URL_RESOLVED = new ResourceKey("log.base.url.resolved");
	public static final ResourceKey LOG_RULES_LOADED = new ResourceKey("log.rules.loaded");
	/**
	 * log.document.load is a different string from log.document.loading and log.document.loaded
	 * further down. The names differ by suffix only, so match the exact string when choosing one.
	 */
	public static final ResourceKey LOG_DOCUMENT_LOAD = new ResourceKey("log.document.load");
	public static final ResourceKey LOG_GET_DATA_START = new ResourceKey("log.get.data.start");
	public static final ResourceKey LOG_GET_DATA_END = new ResourceKey("log.get.data.end");
	/**
	 * log.rules.null is a log.* key, apart from message.rules.null. Each string is looked up on
	 * its own.
	 */
	public static final ResourceKey LOG_RULES_NULL = new ResourceKey("log.rules.null");
	/**
	 * Start and success keys for the URL test. The rule file test below adds a fail key, but the
	 * URL test has none here.
	 */
	public static final ResourceKey LOG_TEST_URL_START = new ResourceKey("log.test.url.start");
	public static final ResourceKey LOG_TEST_URL_SUCCESS = new ResourceKey("log.test.url.success");
	/**
	 * Start, success and fail keys for the rule file test.
	 */
	public static final ResourceKey LOG_TEST_RULE_FILE_START = new ResourceKey("log.test.rule.file.start");
	public static final ResourceKey LOG_TEST_RULE_FILE_SUCCESS = new ResourceKey("log.test.rule.file.success");
	public static final ResourceKey LOG_TEST_RULE_FILE_FAIL = new ResourceKey("log.test.rule.file.fail");
	/**
	 * A test-time log key for a protocol outside those supported.
	 */
	public static final ResourceKey LOG_TEST_UNSUPPORT_PROTOCOL = new ResourceKey("log.test.unsupport.protocol");
	public static final ResourceKey LOG_IMAGE_ICON_CAN_NOT_LOAD = new ResourceKey("log.image.icon.can.not.load");
	/**
	 * These log.* keys are separate strings from MESSAGE_CONNECTING_TO_SERVER and
	 * MESSAGE_CONNECTED_TO_SERVER. Editing one pair leaves the other unchanged.
	 */
	public static final ResourceKey LOG_CONNECTING_SERVER = new ResourceKey("log.connecting.server");
	public static final ResourceKey LOG_CONNECTED_SERVER = new ResourceKey("log.connected.server");
	/**
	 * Written and write-fail keys for storing rules.
	 */
	public static final ResourceKey LOG_RULES_WRITTEN = new ResourceKey("log.rules.written");
	public static final ResourceKey LOG_RULES_WRITE_FAIL = new ResourceKey("log.rules.write.fail");
	/**
	 * A start, success and error triple for document loading, named like the test pairs above.
	 */
	public static final ResourceKey LOG_DOCUMENT_LOADING = new ResourceKey("log.document.loading");
	public static final ResourceKey LOG_DOCUMENT_LOADED = new ResourceKey("log.document.loaded");
	public static final ResourceKey LOG_DOCUMENT_LOAD_ERR = new ResourceKey("log.document.load.err");

	/** Description. */
	public static final ResourceKey DESCRIPTION_TARGET_URL = new ResourceKey("description.target.url");
	/**
	 * Follows the description.* key under the "Description." note above and shares its prefix.
	 */
	public static final ResourceKey DESCRIPTION_INPUT_ENCODING = new ResourceKey("description.input.encoding");
	public static final ResourceKey DESCRIPTION_OUTPUT_ENCODING = new ResourceKey("description.output.encoding");
	public static final ResourceKey DESCRIPTION_TARGET_RULE_FILE = new ResourceKey("description.target.rule.file");
	public static final ResourceKey DESCRIPTION_XPATH_RULES = new ResourceKey("description.xpath.rules");

	/**
	 * The desc.* prefix is a separate family from the description.* keys just above. A new key
	 * must use the exact prefix of the entry it names.
	 */
	public static final ResourceKey DESC_HTTP_PROTOCOL = new ResourceKey("desc.http.protocol");

	public static final ResourceKey DESC_HTTP_HOST = new ResourceKey("desc.http.host");

	public static final ResourceKey DESC_HTTP_PORT = new ResourceKey("desc.http.port");

	/**
	 * The HTTPS port has its own key rather than sharing desc.http.port, so the two ports carry
	 * separate text.
	 */
	public static final ResourceKey DESC_HTTPS_PORT = new ResourceKey("desc.https.port");

	public static final ResourceKey DESC_HTTP_PATH = new ResourceKey("desc.http.path");

	public static final ResourceKey DESC_HTTP_METHOD = new ResourceKey("desc.http.method");

	/**
	 * The body type key is separate from the content type key that follows.
	 */
	public static final ResourceKey DESC_POST_BODY_TYPE = new ResourceKey("desc.post.body.type");

	public static final ResourceKey DESC_POST_CONTENT_TYPE = new ResourceKey("desc.post.content.type");

	public static final ResourceKey DESC_POST_FILE_PATH = new ResourceKey("desc.post.file.path");

	/**
	 * The key for the parameter count description.
	 */
	public static final ResourceKey DESC_PARAMETER_COUNT = new ResourceKey("desc.parameter.count");

	/**
	 * The key for the parameter encoding description.
	 */
	public static final ResourceKey DESC_PARAMETER_ENCODING = new ResourceKey("desc.parameter.encoding");

	/**
	 * The header name key. The header value key follows.
	 */
	public static final ResourceKey DESC_HEADER_NAME = new ResourceKey("desc.header.name");

	public static final ResourceKey DESC_HEADER_VALUE = new ResourceKey("desc.header.value");

	/**
	 * The key for the macro mode property. The two keys after it are spelled as its values,
	 * activate and inactivate.
	 */
	public static final ResourceKey PROPERTY_MACRO_MODE = new ResourceKey("property.macro.mode");

	public static final ResourceKey MACRO_MODE_ACTIVATE = new ResourceKey("macro.mode.activate");

	public static final ResourceKey MACRO_MODE_INACTIVATE = new ResourceKey("macro.mode.inactivate");

	/**
	 * Two key strings for the POST body type, one for parameters and one for a file.
	 */
	public static final ResourceKey POST_BODY_TYPE_PARAM = new ResourceKey("post.body.type.param");
	public static final ResourceKey POST_BODY_TYPE_FILE = new ResourceKey("post.body.type.file");

	/**
	 * The mode key is followed by the user and password keys for basic authentication.
	 */
	public static final ResourceKey PROPERTY_AUTHENTICATION_MODE = new ResourceKey("property.authentication.mode");
	public static final ResourceKey PROPERTY_AUTHENTICATION_BASIC_USER = new ResourceKey("property.authentication.basic.user");
	public static final ResourceKey PROPERTY_AUTHENTICATION_BASIC_PASS = new ResourceKey("property.authentication.basic.pass");

	/**
	 * The authentication.mode.* keys are spelled as the choices for the mode property, none and
	 * basic.
	 */
	public static final ResourceKey AUTHENTICATION_MODE_NONE = new ResourceKey("authentication.mode.none");
	public static final ResourceKey AUTHENTICATION_MODE_BASIC = new ResourceKey("authentication.mode.basic");

	/**
	 * The output mode property key, followed by its file and data choices.
	 */
	public static final ResourceKey PROPERTY_OUTPUT_MODE = new ResourceKey("property.output.mode");
	public static final ResourceKey OUTPUT_MODE_FILE = new ResourceKey("output.mode.file");
	public static final ResourceKey OUTPUT_MODE_DATA = new ResourceKey("output.mode.data");

	/**
	 * The key for the output file property.
	 */
	public static final ResourceKey PROPERTY_OUTPUT_FILE = new ResourceKey("property.output.file");

	/**
	 * The key for the save-as-XHTML property.
	 */
	public static final ResourceKey PROPERTY_SAVE_AS_XHTML = new ResourceKey("property.save.as.xhtml");

	/** Input encoding. */
	public static final ResourceKey INPUT_ENCODING1 = new ResourceKey("input.encoding1");
	/**
	 * Continues the series begun by INPUT_ENCODING1. The digit is part of the key string, so a new
	 * entry must carry the next number in both the name and the string, as in input.encoding11.
	 * The series runs from 1 to 10 with no gaps.
	 */
	public static final ResourceKey INPUT_ENCODING2 = new ResourceKey("input.encoding2");
	public static final ResourceKey INPUT_ENCODING3 = new ResourceKey("input.encoding3");
	public static final ResourceKey INPUT_ENCODING4 = new ResourceKey("input.encoding4");
	public static final ResourceKey INPUT_ENCODING5 = new ResourceKey("input.encoding5");
	public static final ResourceKey INPUT_ENCODING6 = new ResourceKey("input.encoding6");
	public static final ResourceKey INPUT_ENCODING7 = new ResourceKey("input.encoding7");
	public static final ResourceKey INPUT_ENCODING8 = new ResourceKey("input.encoding8");
	public static final ResourceKey INPUT_ENCODING9 = new ResourceKey("input.encoding9");
	/**
	 * The last of the input encoding series. The output series below has only OUTPUT_ENCODING1, so
	 * the two lists are not paired by number.
	 */
	public static final ResourceKey INPUT_ENCODING10 = new ResourceKey("input.encoding10");

	/** Output encoding. */
	public static final ResourceKey OUTPUT_ENCODING1 = new ResourceKey("output.encoding1");

	/****************************** below are duplicated keys. use above keys. ************************************/
	/** encoding is not specified. */
	public static final ResourceKey DUPLICATED_KEY_1_MESSAGE_ENCODING_NULL = new ResourceKey("message.encoding.null");

	/** Incorrectness encoding. */
	public static final ResourceKey DUPLICATED_KEY_2_MESSAGE_ENCODING_ILLEGAL = new ResourceKey("message.encoding.illegal");

	/** Prefix is null. */
	public static final ResourceKey DUPLICATED_KEY_3_MESSAGE_PREFIX_NULL = new ResourceKey("message.prefix.null");

	/** URL is null. */
	public static final ResourceKey DUPLICATED_KEY_4_MESSAGE_URL_NULL = new ResourceKey("message.url.null");

	/** URL is not defined. */
	public static final ResourceKey DUPLICATED_KEY_5_MESSAGE_URL_NOT_DEFINE = new ResourceKey("message.url.not.define");

	/** Input File is null. */
	public static final ResourceKey DUPLICATED_KEY_6_MESSAGE_INPUT_FILE_NULL = new ResourceKey("message.input.file.null");

}
