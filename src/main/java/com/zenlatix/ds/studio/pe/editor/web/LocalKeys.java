/*
 * Fixes, for the editor code in this package, one named ResourceKey per text entry it refers to,
 * each built from a single dotted key string and nothing else. The fields fall into blocks by the
 * first word of their names, such as MESSAGE_, LOG_, DESC_ and SWING_, and that word starts the
 * string as well. No initializer reads another field or calls anything but the ResourceKey
 * constructor, so moving a declaration changes when its key is built but never what it holds.
 * Whatever turns a key into text lives in ResourceKey and its callers; this interface only decides
 * which string each name stands for.
 */
package com.zenlatix.ds.studio.pe.editor.web;

import com.zenlatix.ds.common.fw.log.ResourceKey;

/**
 * Holder of the ResourceKey constants for this package. Because the interface is package-private,
 * only code in com.zenlatix.ds.studio.pe.editor.web can name it, and a class there that implements
 * it can use the fields unqualified. Fields of an interface are always public, static and final,
 * so those modifiers on each line add nothing. Each ResourceKey is an object, not a compile-time
 * constant, so the first read of any field initializes the whole interface and builds every key in
 * declaration order. An initializer that threw would leave every field here unusable. Each key
 * string is its field name lower-cased with underscores turned into dots; for example,
 * MESSAGE_RULE_FILE_NOT_EXIST holds "message.rule.file.not.exist". New keys should keep that rule
 * so either form can be found from the other. The string is the only value each key is given, so
 * changing even one character makes the field name a different entry, while renaming the Java
 * field leaves the string as it was.
 */
interface LocalKeys {
	/** 기본 입력 인코딩 */
	public static final ResourceKey DEFAULT_INPUT_ENCODING = new ResourceKey("default.input.encoding");
	/** 기본 출력 인코딩 */
	public static final ResourceKey DEFAULT_OUTPUT_ENCODING = new ResourceKey("default.output.encoding");
	/** 기본 Content type */
	public static final ResourceKey DEFAULT_CONTENT_TYPE = new ResourceKey("default.content.type");
	/** 기본 XHTML schema */
	public static final ResourceKey DEFAULT_XHTML_SCHEMA = new ResourceKey("default.xhtml.schema");

	/**
	 * The 13 COLOR_ keys run in alphabetical order of the word after the prefix, black through
	 * yellow, so a new color placed by that order keeps the block easy to check against its
	 * entries. Words joined in the field name stay joined in the string: COLOR_DARKGRAY gives
	 * "color.darkgray", not "color.dark.gray", and the same holds for COLOR_LIGHTGRAY.
	 */
	public static final ResourceKey COLOR_BLACK = new ResourceKey("color.black");
	public static final ResourceKey COLOR_BLUE = new ResourceKey("color.blue");
	public static final ResourceKey COLOR_CYAN = new ResourceKey("color.cyan");
	public static final ResourceKey COLOR_DARKGRAY = new ResourceKey("color.darkgray");
	public static final ResourceKey COLOR_GRAY = new ResourceKey("color.gray");
	public static final ResourceKey COLOR_GREEN = new ResourceKey("color.green");
	public static final ResourceKey COLOR_LIGHTGRAY = new ResourceKey("color.lightgray");
	public static final ResourceKey COLOR_MAGENTA = new ResourceKey("color.magenta");
	public static final ResourceKey COLOR_ORANGE = new ResourceKey("color.orange");
	public static final ResourceKey COLOR_PINK = new ResourceKey("color.pink");
	public static final ResourceKey COLOR_RED = new ResourceKey("color.red");
	public static final ResourceKey COLOR_WHITE = new ResourceKey("color.white");
	public static final ResourceKey COLOR_YELLOW = new ResourceKey("color.yellow");

	/**
	 * The JVM builds these keys once, under the interface's initialization lock, so any thread
	 * that reads INPUT_ENCODING1 or any other field sees a fully constructed key. The digit in
	 * each name has no underscore before it, so it stays on the last word: INPUT_ENCODING3 gives
	 * "input.encoding3". Nothing here counts or indexes the ten keys, so an eleventh needs its own
	 * field and its own entry.
	 */
	public static final ResourceKey INPUT_ENCODING1 = new ResourceKey("input.encoding1");
	public static final ResourceKey INPUT_ENCODING2 = new ResourceKey("input.encoding2");
	public static final ResourceKey INPUT_ENCODING3 = new ResourceKey("input.encoding3");
	public static final ResourceKey INPUT_ENCODING4 = new ResourceKey("input.encoding4");
	public static final ResourceKey INPUT_ENCODING5 = new ResourceKey("input.encoding5");
	public static final ResourceKey INPUT_ENCODING6 = new ResourceKey("input.encoding6");
	public static final ResourceKey INPUT_ENCODING7 = new ResourceKey("input.encoding7");
	public static final ResourceKey INPUT_ENCODING8 = new ResourceKey("input.encoding8");
	public static final ResourceKey INPUT_ENCODING9 = new ResourceKey("input.encoding9");
	/**
	 * Sorted as text, "input.encoding10" lands between "input.encoding1" and "input.encoding2",
	 * because "input.encoding1" is a prefix of it and the character 0 sorts before 2. A sorted
	 * list of entries therefore will not follow the 1-to-10 order of these fields.
	 */
	public static final ResourceKey INPUT_ENCODING10 = new ResourceKey("input.encoding10");

	/**
	 * Only one numbered output key sits beside the ten input keys, yet it keeps its digit: the
	 * string is "output.encoding1", so asking for "output.encoding" names a different entry from
	 * this one.
	 */
	public static final ResourceKey OUTPUT_ENCODING1 = new ResourceKey("output.encoding1");

	/**
	 * The MESSAGE_ keys run from here through MESSAGE_DATASOURCE_CONTENT_TYPE_NULL, and each of
	 * their strings starts "message.". Most put the subject first and the condition last, with
	 * NULL, ILLEGAL, NOT_SUPPORT and NOT_DEFINE recurring, so MESSAGE_ENCODING_NULL gives
	 * "message.encoding.null". A new key that follows that order sits beside its relatives when
	 * the entries are sorted.
	 */
	public static final ResourceKey MESSAGE_ENCODING_NULL = new ResourceKey("message.encoding.null");
	public static final ResourceKey MESSAGE_ENCODING_ILLEGAL = new ResourceKey("message.encoding.illegal");
	public static final ResourceKey MESSAGE_PREFIX_NULL = new ResourceKey("message.prefix.null");
	public static final ResourceKey MESSAGE_URL_NULL = new ResourceKey("message.url.null");
	public static final ResourceKey MESSAGE_URL_NOT_DEFINE = new ResourceKey("message.url.not.define");
	public static final ResourceKey MESSAGE_INPUT_FILE_NULL = new ResourceKey("message.input.file.null");
	public static final ResourceKey MESSAGE_BINARY_NOT_SUPPORT = new ResourceKey("message.binary.not.support");
	public static final ResourceKey MESSAGE_OPERATION_NOT_SUPPORT = new ResourceKey("message.operation.not.support");
	/**
	 * MESSAGE_REQUEST_ILLEGAL and MESSAGE_REQUEST_FORMAT_ILLEGAL differ by one word, giving
	 * "message.request.illegal" and "message.request.format.illegal"; they are two separate
	 * entries, and each needs its own text.
	 */
	public static final ResourceKey MESSAGE_REQUEST_NOT_TEXT = new ResourceKey("message.request.not.text");
	public static final ResourceKey MESSAGE_REQUEST_NULL = new ResourceKey("message.request.null");
	public static final ResourceKey MESSAGE_REQUEST_ILLEGAL = new ResourceKey("message.request.illegal");
	public static final ResourceKey MESSAGE_REQUEST_FORMAT_ILLEGAL = new ResourceKey("message.request.format.illegal");
	public static final ResourceKey MESSAGE_REQUEST_UNRECOGNIZE = new ResourceKey("message.request.unrecognize");
	public static final ResourceKey MESSAGE_RESPONSE_NULL = new ResourceKey("message.response.null");
	/**
	 * A negative is its own word in the string: MESSAGE_RESPONSE_NOT_ERR gives
	 * "message.response.not.err" while MESSAGE_RESPONSE_ERR gives "message.response.err". Deleting
	 * NOT_ from this name would make it the same as the next field's name, and an interface with
	 * two fields of one name does not compile.
	 */
	public static final ResourceKey MESSAGE_RESPONSE_NOT_ERR = new ResourceKey("message.response.not.err");
	public static final ResourceKey MESSAGE_RESPONSE_ERR = new ResourceKey("message.response.err");
	public static final ResourceKey MESSAGE_RESPONSE_UNRECOGNIZE = new ResourceKey("message.response.unrecognize");
	public static final ResourceKey MESSAGE_CONNECTION_NULL = new ResourceKey("message.connection.null");
	/**
	 * The MESSAGE_HTTP_ strings begin "message.http.", which shares nothing at the start with the
	 * "http." strings of the HTTP_ block further down, so a search for keys starting "http." will
	 * not find these three.
	 */
	public static final ResourceKey MESSAGE_HTTP_METHOD_INVALID = new ResourceKey("message.http.method.invalid");
	public static final ResourceKey MESSAGE_HTTP_HEADER_NULL = new ResourceKey("message.http.header.null");
	public static final ResourceKey MESSAGE_HTTP_UNKNOWN_HOST = new ResourceKey("message.http.unknown.host");
	public static final ResourceKey MESSAGE_FILE_NOT_CONNECT = new ResourceKey("message.file.not.connect");
	public static final ResourceKey MESSAGE_RESOURCE_NULL = new ResourceKey("message.resource.null");
	public static final ResourceKey MESSAGE_PROPERTIES_NULL = new ResourceKey("message.properties.null");
	public static final ResourceKey MESSAGE_PROPERTIES_NOT_DEFINE = new ResourceKey("message.properties.not.define");
	/**
	 * Where a declaration wraps, the string literal sits alone on the next line; the wrap is
	 * layout only, but a search for a field name and its key text on one line will miss these. The
	 * three MESSAGE_HTML_CANNOT_GET_DOCUMENT keys share a base: "message.html.cannot.get.document"
	 * is a prefix of the strings ending ".default" and ".http".
	 */
	public static final ResourceKey MESSAGE_HTML_CANNOT_GET_DOCUMENT_DEFAULT = new ResourceKey(
			"message.html.cannot.get.document.default");
	public static final ResourceKey MESSAGE_HTML_CANNOT_GET_DOCUMENT = new ResourceKey(
			"message.html.cannot.get.document");
	public static final ResourceKey MESSAGE_HTML_CANNOT_GET_DOCUMENT_HTTP = new ResourceKey(
			"message.html.cannot.get.document.http");
	public static final ResourceKey MESSAGE_HTML_NULL = new ResourceKey("message.html.null");
	/**
	 * This name writes the phrase as three words, giving "message.html.can.not.read", while the
	 * keys just above write "cannot" as one word. It is also a different key from
	 * MESSAGE_CAN_NOT_READ_HTML further down, whose string is "message.can.not.read.html".
	 */
	public static final ResourceKey MESSAGE_HTML_CAN_NOT_READ = new ResourceKey("message.html.can.not.read");
	public static final ResourceKey MESSAGE_CSS_CAN_NOT_READ = new ResourceKey("message.css.can.not.read");
	public static final ResourceKey MESSAGE_XHTML_DOCUMENT_NULL = new ResourceKey("message.xhtml.document.null");
	/**
	 * The MESSAGE_RULE_FILE_ keys run through MESSAGE_RULE_FILE_OVERWRITE_CONFIRM; after that the
	 * names drop FILE, so those strings start "message.rule." with no "file." segment. Both blocks
	 * share that leading text, so a prefix search on "message.rule." returns keys from both.
	 */
	public static final ResourceKey MESSAGE_RULE_FILE_LOAD_CLASS_NULL = new ResourceKey(
			"message.rule.file.load.class.null");
	public static final ResourceKey MESSAGE_RULE_FILE_NULL = new ResourceKey("message.rule.file.null");
	public static final ResourceKey MESSAGE_RULE_FILE_STREAM_NULL = new ResourceKey("message.rule.file.stream.null");
	public static final ResourceKey MESSAGE_RULE_FILE_CAN_NOT_READ = new ResourceKey("message.rule.file.can.not.read");
	public static final ResourceKey MESSAGE_RULE_FILE_CAN_NOT_WRITE = new ResourceKey(
			"message.rule.file.can.not.write");
	public static final ResourceKey MESSAGE_RULE_FILE_CREATE = new ResourceKey("message.rule.file.create");
	/**
	 * "message.rule.file.overwrite" is a text prefix of "message.rule.file.overwrite.confirm" from
	 * MESSAGE_RULE_FILE_OVERWRITE_CONFIRM, yet the two are separate entries, and removing either
	 * field leaves the other's string as it is.
	 */
	public static final ResourceKey MESSAGE_RULE_FILE_OVERWRITE = new ResourceKey("message.rule.file.overwrite");
	public static final ResourceKey MESSAGE_RULE_FILE_EXTENSION_ILLEGAL = new ResourceKey(
			"message.rule.file.extension.illegal");
	public static final ResourceKey MESSAGE_RULE_FILE_EXTENSION_ADD = new ResourceKey("message.rule.file.extension.add");
	public static final ResourceKey MESSAGE_RULE_FILE_ILLEGAL = new ResourceKey("message.rule.file.illegal");
	public static final ResourceKey MESSAGE_RULE_FILE_FORMAT_ILLEGAL = new ResourceKey(
			"message.rule.file.format.illegal");
	public static final ResourceKey MESSAGE_RULE_FILE_NOT_EXIST = new ResourceKey("message.rule.file.not.exist");
	public static final ResourceKey MESSAGE_RULE_FILE_DIRECTORY = new ResourceKey("message.rule.file.directory");
	public static final ResourceKey MESSAGE_RULE_FILE_SHEET_NUMBER_NULL = new ResourceKey(
			"message.rule.file.sheet.number.null");
	public static final ResourceKey MESSAGE_RULE_FILE_SHEET_NUMBER_ILLEGAL = new ResourceKey(
			"message.rule.file.sheet.number.illegal");
	public static final ResourceKey MESSAGE_RULE_FILE_BASE_URL_NULL = new ResourceKey(
			"message.rule.file.base.url.null");
	/**
	 * DSFS is kept as it stands and only lower-cased, giving
	 * "message.rule.file.dsfs.can.not.get.manager"; the next field shares the
	 * "message.rule.file.dsfs." start.
	 */
	public static final ResourceKey MESSAGE_RULE_FILE_DSFS_CAN_NOT_GET_MANAGER = new ResourceKey(
			"message.rule.file.dsfs.can.not.get.manager");
	public static final ResourceKey MESSAGE_RULE_FILE_DSFS_SHELL_NULL = new ResourceKey(
			"message.rule.file.dsfs.shell.null");
	public static final ResourceKey MESSAGE_RULE_FILE_IS_NOT_VALID = new ResourceKey("message.rule.file.is.not.valid");
	public static final ResourceKey MESSAGE_RULE_FILE_BASE_URL_ILLEGAL = new ResourceKey(
			"message.rule.file.base.url.illegal");
	public static final ResourceKey MESSAGE_RULE_FILE_OVERWRITE_CONFIRM = new ResourceKey(
			"message.rule.file.overwrite.confirm");
	/**
	 * MESSAGE_RULES_NULL and MESSAGE_RULE_NULL differ by one letter, giving "message.rules.null"
	 * and "message.rule.null". Picking the wrong field compiles without complaint and simply names
	 * the other entry, so the plural needs care when copying a call.
	 */
	public static final ResourceKey MESSAGE_RULES_NULL = new ResourceKey("message.rules.null");
	public static final ResourceKey MESSAGE_RULE_NULL = new ResourceKey("message.rule.null");
	public static final ResourceKey MESSAGE_RULE_ILLEGAL = new ResourceKey("message.rule.illegal");
	public static final ResourceKey MESSAGE_RULE_SRC_NULL = new ResourceKey("message.rule.src.null");
	public static final ResourceKey MESSAGE_RULE_SRC_NOT_DEFINE = new ResourceKey("message.rule.src.not.define");
	public static final ResourceKey MESSAGE_RULE_SRC_TEXT_NULL = new ResourceKey("message.rule.src.text.null");
	public static final ResourceKey MESSAGE_RULE_DEST_NULL = new ResourceKey("message.rule.dest.null");
	public static final ResourceKey MESSAGE_RULE_DEST_NOT_DEFINE = new ResourceKey("message.rule.dest.not.define");
	public static final ResourceKey MESSAGE_RULE_DEST_NODELIST_NULL = new ResourceKey(
			"message.rule.dest.nodelist.null");
	public static final ResourceKey MESSAGE_RULE_CAN_NOT_DEFINE_SRC_ELEMENT = new ResourceKey(
			"message.rule.can.not.define.src.element");
	public static final ResourceKey MESSAGE_RULE_CAN_NOT_DEFINE_DEST_ELEMENT = new ResourceKey(
			"message.rule.can.not.define.dest.element");
	public static final ResourceKey MESSAGE_RULE_CAN_NOT_RESOLVE_BASE_URL = new ResourceKey(
			"message.rule.can.not.resolve.base.url");
	/**
	 * MESSAGE_RULE_BASE_URL_NULL gives "message.rule.base.url.null", which differs from the
	 * "message.rule.file.base.url.null" of MESSAGE_RULE_FILE_BASE_URL_NULL only by the "file."
	 * segment in the middle. The two sit in separate blocks, so both are worth checking before
	 * adding another base-URL message.
	 */
	public static final ResourceKey MESSAGE_RULE_BASE_URL_NULL = new ResourceKey("message.rule.base.url.null");
	/**
	 * The string keeps the word "valiable" exactly as written in the field name, so the entry it
	 * names must carry that same spelling; the next field,
	 * MESSAGE_RULE_BASE_URL_VALIABLE_NOT_RESOLVE, repeats it.
	 */
	public static final ResourceKey MESSAGE_RULE_BASE_URL_VALIABLE_ILLEGAL = new ResourceKey(
			"message.rule.base.url.valiable.illegal");
	public static final ResourceKey MESSAGE_RULE_BASE_URL_VALIABLE_NOT_RESOLVE = new ResourceKey(
			"message.rule.base.url.valiable.not.resolve");
	public static final ResourceKey MESSAGE_RULE_HREF_NULL = new ResourceKey("message.rule.href.null");
	public static final ResourceKey MESSAGE_RULE_SHEET_NOT_FOUND = new ResourceKey("message.rule.sheet.not.found");
	public static final ResourceKey MESSAGE_RULE_INVALID_CLASS = new ResourceKey("message.rule.invalid.class");
	/**
	 * The three MESSAGE_DOCUMENT_ keys here give "message.document.null",
	 * "message.document.src.null" and "message.document.dest.null". MESSAGE_DOCUMENT_LOADER_NULL
	 * belongs to the same family by name but is declared further down, after a blank line.
	 */
	public static final ResourceKey MESSAGE_DOCUMENT_NULL = new ResourceKey("message.document.null");
	public static final ResourceKey MESSAGE_DOCUMENT_SRC_NULL = new ResourceKey("message.document.src.null");
	public static final ResourceKey MESSAGE_DOCUMENT_DEST_NULL = new ResourceKey("message.document.dest.null");
	/**
	 * The MESSAGE_XML_ keys run from here through MESSAGE_XML_PUBLIC_ID_NOT_QUOT, and the
	 * MESSAGE_XPATH_ keys follow directly through MESSAGE_XPATH_PREDICATE_POSITION_ILLEGAL.
	 * Because "message.xml." and "message.xpath." part at their second word, a prefix search on
	 * one never returns the other.
	 */
	public static final ResourceKey MESSAGE_XML_ELEMENT_NAME_NULL = new ResourceKey("message.xml.element.name.null");
	public static final ResourceKey MESSAGE_XML_ELEMENT_NULL = new ResourceKey("message.xml.element.null");
	public static final ResourceKey MESSAGE_XML_NODE_NULL = new ResourceKey("message.xml.node.null");
	public static final ResourceKey MESSAGE_XML_TEXT_NULL = new ResourceKey("message.xml.text.null");
	public static final ResourceKey MESSAGE_XML_ILLEGAL = new ResourceKey("message.xml.illegal");
	public static final ResourceKey MESSAGE_XML_NOT_SUPPORT = new ResourceKey("message.xml.not.support");
	public static final ResourceKey MESSAGE_XML_NODELIST_INDEX_NEGATIVE = new ResourceKey(
			"message.xml.nodelist.index.negative");
	public static final ResourceKey MESSAGE_XML_ATTR_NULL = new ResourceKey("message.xml.attr.null");
	/**
	 * MESSAGE_XML_ATTR_NAME_NULL gives "message.xml.attr.name.null"; SWING_ATTR_NAME_NULL further
	 * down has a similar name but the string "swing.attr.name.null", so the two are separate
	 * entries with separate text.
	 */
	public static final ResourceKey MESSAGE_XML_ATTR_NAME_NULL = new ResourceKey("message.xml.attr.name.null");
	public static final ResourceKey MESSAGE_XML_HIERARCHY_ILLEGAL = new ResourceKey("message.xml.hierarchy.illegal");
	public static final ResourceKey MESSAGE_XML_NODELIST_NULL = new ResourceKey("message.xml.nodelist.null");
	public static final ResourceKey MESSAGE_XML_CHARDATA_NULL = new ResourceKey("message.xml.chardata.null");
	public static final ResourceKey MESSAGE_XML_PUBLIC_ID_NOT_QUOT = new ResourceKey("message.xml.public.id.not.quot");
	public static final ResourceKey MESSAGE_XPATH_NULL = new ResourceKey("message.xpath.null");
	public static final ResourceKey MESSAGE_XPATH_ILLEGAL = new ResourceKey("message.xpath.illegal");
	public static final ResourceKey MESSAGE_XPATH_NOT_SUPPORT = new ResourceKey("message.xpath.not.support");
	public static final ResourceKey MESSAGE_XPATH_STEP_NULL = new ResourceKey("message.xpath.step.null");
	public static final ResourceKey MESSAGE_XPATH_STEP_ILLEGAL = new ResourceKey("message.xpath.step.illegal");
	public static final ResourceKey MESSAGE_XPATH_NOT_SUPPORT_NODE_TYPE = new ResourceKey(
			"message.xpath.not.support.node.type");
	public static final ResourceKey MESSAGE_XPATH_CAN_NOT_CREATE_NAMESPACE = new ResourceKey(
			"message.xpath.can.not.create.namespace");
	public static final ResourceKey MESSAGE_XPATH_CAN_NOT_CREATE_NODETEST = new ResourceKey(
			"message.xpath.can.not.create.nodetest");
	public static final ResourceKey MESSAGE_XPATH_TEXT_VALUE_NULL = new ResourceKey("message.xpath.text.value.null");
	public static final ResourceKey MESSAGE_XPATH_TEXT_NOT_SUPPORT_POSITION = new ResourceKey(
			"message.xpath.text.not.support.position");
	/**
	 * The word "ancor" is carried into the string unchanged, giving
	 * "message.xpath.can.not.find.ancor.element", and the entry must match it letter for letter to
	 * be the one this key names.
	 */
	public static final ResourceKey MESSAGE_XPATH_CAN_NOT_FIND_ANCOR_ELEMENT = new ResourceKey(
			"message.xpath.can.not.find.ancor.element");
	public static final ResourceKey MESSAGE_XPATH_PREDICATE_NULL = new ResourceKey("message.xpath.predicate.null");
	public static final ResourceKey MESSAGE_XPATH_PREDICATE_POSITION_ILLEGAL = new ResourceKey(
			"message.xpath.predicate.position.illegal");
	/**
	 * MESSAGE_FILE_NOT_FOUND shares the "message.file." start with MESSAGE_FILE_NOT_CONNECT
	 * declared well above; the grouping by line is loose here, so a search by prefix finds related
	 * keys more reliably than reading nearby fields.
	 */
	public static final ResourceKey MESSAGE_FILE_NOT_FOUND = new ResourceKey("message.file.not.found");
	public static final ResourceKey MESSAGE_DATAMODEL_NULL = new ResourceKey("message.datamodel.null");
	public static final ResourceKey MESSAGE_DATAMODEL_CONTAINER_NULL = new ResourceKey(
			"message.datamodel.container.null");
	public static final ResourceKey MESSAGE_NO_RELATED_DATAMODEL = new ResourceKey("message.no.related.datamodel");
	public static final ResourceKey MESSAGE_COLOR_NAME_NULL = new ResourceKey("message.color.name.null");
	public static final ResourceKey MESSAGE_LOAD_KEY_NULL = new ResourceKey("message.load.key.null");
	public static final ResourceKey MESSAGE_PATH_NULL = new ResourceKey("message.path.null");
	public static final ResourceKey MESSAGE_PATH_CAN_NOT_GET_CURRENT = new ResourceKey(
			"message.path.can.not.get.current");
	public static final ResourceKey MESSAGE_PATH_CAN_NOT_GET_PARENT = new ResourceKey("message.path.can.not.get.parent");
	public static final ResourceKey MESSAGE_PROTOCOL_NULL = new ResourceKey("message.protocol.null");
	/**
	 * MESSAGE_CONTEXT_NULL and the later MESSAGE_CTX_NULL are two keys, "message.context.null" and
	 * "message.ctx.null"; the short form is a separate entry, not another name for the long one.
	 */
	public static final ResourceKey MESSAGE_CONTEXT_NULL = new ResourceKey("message.context.null");
	public static final ResourceKey MESSAGE_DATASPIDER_CONNECTION_NULL = new ResourceKey(
			"message.dataspider.connection.null");
	/**
	 * Letters and digits inside one word stay together and are only lower-cased, so
	 * MESSAGE_CAN_NOT_CONNECT_W3C gives "message.can.not.connect.w3c".
	 */
	public static final ResourceKey MESSAGE_CAN_NOT_CONNECT_W3C = new ResourceKey("message.can.not.connect.w3c");
	/**
	 * The MESSAGE_ server keys here spell the phrase with "to", as in
	 * "message.connecting.to.server", while LOG_CONNECTING_SERVER and LOG_CONNECTED_SERVER below
	 * give "log.connecting.server" and "log.connected.server" without it. Swapping the first word
	 * of one string does not yield the other.
	 */
	public static final ResourceKey MESSAGE_CONNECTING_TO_SERVER = new ResourceKey("message.connecting.to.server");
	public static final ResourceKey MESSAGE_CONNECTED_TO_SERVER = new ResourceKey("message.connected.to.server");
	public static final ResourceKey MESSAGE_CONNECT_TO_SERVER_FAIL = new ResourceKey("message.connect.to.server.fail");
	public static final ResourceKey MESSAGE_CONNECTING_TO_URL = new ResourceKey("message.connecting.to.url");
	public static final ResourceKey MESSAGE_LOADING_FILE = new ResourceKey("message.loading.file");
	public static final ResourceKey MESSAGE_PARSING = new ResourceKey("message.parsing");
	public static final ResourceKey MESSAGE_DISPLAYING = new ResourceKey("message.displaying");
	public static final ResourceKey MESSAGE_DISPLAYED = new ResourceKey("message.displayed");
	/**
	 * This key puts the negative first as one word, "message.unsupport.content.type", unlike the
	 * NOT_SUPPORT keys above; LOG_TEST_UNSUPPORT_PROTOCOL below uses the same form.
	 */
	public static final ResourceKey MESSAGE_UNSUPPORT_CONTENT_TYPE = new ResourceKey("message.unsupport.content.type");
	public static final ResourceKey MESSAGE_WRITE_OPERATION_NOT_SUPPORT = new ResourceKey(
			"message.write.operation.not.support");
	public static final ResourceKey MESSAGE_NOT_PROPER_CONFIGURATION = new ResourceKey(
			"message.not.proper.configuration");
	public static final ResourceKey MESSAGE_CAN_NOT_WRITE_TO_DIR = new ResourceKey("message.can.not.write.to.dir");

	/**
	 * MESSAGE_DOCUMENT_LOADER_NULL gives "message.document.loader.null", sharing its start with
	 * the MESSAGE_DOCUMENT_ keys declared earlier. The blank lines around this pair are layout
	 * only and change no string.
	 */
	public static final ResourceKey MESSAGE_DOCUMENT_LOADER_NULL = new ResourceKey("message.document.loader.null");
	public static final ResourceKey MESSAGE_CAN_NOT_READ_HTML = new ResourceKey("message.can.not.read.html");

	/**
	 * "message.no.related.data" is a text prefix of "message.no.related.datamodel" from
	 * MESSAGE_NO_RELATED_DATAMODEL above, though the two part inside a word rather than at a dot,
	 * so a plain substring search for this key's string also matches that one.
	 */
	public static final ResourceKey MESSAGE_NO_RELATED_SHEET = new ResourceKey("message.no.related.sheet");
	public static final ResourceKey MESSAGE_NO_RELATED_DATA = new ResourceKey("message.no.related.data");
	public static final ResourceKey MESSAGE_CTX_NULL = new ResourceKey("message.ctx.null");
	public static final ResourceKey MESSAGE_CTX_CAN_NOT_GET_METHOD = new ResourceKey("message.ctx.can.not.get.method");
	/**
	 * MESSAGE_EXIT gives "message.exit"; SWING_EXIT_TITLE near the end of the file is a separate
	 * entry, "swing.exit.title".
	 */
	public static final ResourceKey MESSAGE_EXIT = new ResourceKey("message.exit");
	public static final ResourceKey MESSAGE_DATASOURCE_DATA_NULL = new ResourceKey("message.datasource.data.null");
	public static final ResourceKey MESSAGE_DATASOURCE_CONTENT_TYPE_NULL = new ResourceKey(
			"message.datasource.content.type.null");

	/**
	 * The HTTP_ keys start "http." and carry no "message." segment; the three HTTP_CLIENT_ keys
	 * share "http.client.", while HTTP_CONNECT_FAIL gives "http.connect.fail".
	 */
	public static final ResourceKey HTTP_CLIENT_CONNECTED = new ResourceKey("http.client.connected");
	public static final ResourceKey HTTP_CLIENT_FORWARD_COUNT = new ResourceKey("http.client.forward.count");
	public static final ResourceKey HTTP_CLIENT_FORWARD_TO = new ResourceKey("http.client.forward.to");
	public static final ResourceKey HTTP_CONNECT_FAIL = new ResourceKey("http.connect.fail");

	/**
	 * The LOG_ block runs through LOG_DOCUMENT_LOAD_ERR, and each string in it starts "log.".
	 * Pairs such as LOG_PARSE_START and LOG_PARSE_END differ only in their last word,
	 * "log.parse.start" against "log.parse.end".
	 */
	public static final ResourceKey LOG_GET_DATA_START = new ResourceKey("log.get.data.start");
	public static final ResourceKey LOG_GET_DATA_END = new ResourceKey("log.get.data.end");
	public static final ResourceKey LOG_RULES_LOADED = new ResourceKey("log.rules.loaded");
	public static final ResourceKey LOG_RULES_NULL = new ResourceKey("log.rules.null");
	public static final ResourceKey LOG_TEST_URL_START = new ResourceKey("log.test.url.start");
	public static final ResourceKey LOG_TEST_URL_SUCCESS = new ResourceKey("log.test.url.success");
	public static final ResourceKey LOG_TEST_RULE_FILE_START = new ResourceKey("log.test.rule.file.start");
	public static final ResourceKey LOG_TEST_RULE_FILE_SUCCESS = new ResourceKey("log.test.rule.file.success");
	public static final ResourceKey LOG_TEST_RULE_FILE_FAIL = new ResourceKey("log.test.rule.file.fail");
	public static final ResourceKey LOG_TEST_UNSUPPORT_PROTOCOL = new ResourceKey("log.test.unsupport.protocol");
	public static final ResourceKey LOG_IMAGE_ICON_CAN_NOT_LOAD = new ResourceKey("log.image.icon.can.not.load");
	public static final ResourceKey LOG_PARSE_START = new ResourceKey("log.parse.start");
	public static final ResourceKey LOG_PARSE_END = new ResourceKey("log.parse.end");
	public static final ResourceKey LOG_DOCUMENT_ALREADY_LOADED = new ResourceKey("log.document.already.loaded");
	/**
	 * "log.document.load" is a text prefix of "log.document.loading", "log.document.loaded" and
	 * "log.document.load.err" a few lines down, and LOG_DOCUMENT_ALREADY_LOADED just above gives
	 * "log.document.already.loaded"; five near-identical names, each its own entry.
	 */
	public static final ResourceKey LOG_DOCUMENT_LOAD = new ResourceKey("log.document.load");
	public static final ResourceKey LOG_BASE_URL_RESOLVING = new ResourceKey("log.base.url.resolving");
	public static final ResourceKey LOG_BASE_URL_RESOLVED = new ResourceKey("log.base.url.resolved");
	public static final ResourceKey LOG_CONNECTING_SERVER = new ResourceKey("log.connecting.server");
	public static final ResourceKey LOG_CONNECTED_SERVER = new ResourceKey("log.connected.server");
	public static final ResourceKey LOG_RULES_WRITTEN = new ResourceKey("log.rules.written");
	public static final ResourceKey LOG_RULES_WRITE_FAIL = new ResourceKey("log.rules.write.fail");
	public static final ResourceKey LOG_DOCUMENT_LOADING = new ResourceKey("log.document.loading");
	public static final ResourceKey LOG_DOCUMENT_LOADED = new ResourceKey("log.document.loaded");
	public static final ResourceKey LOG_DOCUMENT_LOAD_ERR = new ResourceKey("log.document.load.err");

	/**
	 * DESCRIPTION_ and the DESC_ keys below use two prefixes, "description." and "desc.". The text
	 * "desc." is not a prefix of "description." because the fifth character differs, so a search
	 * on "desc." finds only the DESC_ block.
	 */
	public static final ResourceKey DESCRIPTION_TARGET_URL = new ResourceKey("description.target.url");
	public static final ResourceKey DESCRIPTION_INPUT_ENCODING = new ResourceKey("description.input.encoding");
	public static final ResourceKey DESCRIPTION_OUTPUT_ENCODING = new ResourceKey("description.output.encoding");
	public static final ResourceKey DESCRIPTION_TARGET_RULE_FILE = new ResourceKey("description.target.rule.file");
	public static final ResourceKey DESCRIPTION_XPATH_RULES = new ResourceKey("description.xpath.rules");

	public static final ResourceKey DESC_HTTP_PROTOCOL = new ResourceKey("desc.http.protocol");
	public static final ResourceKey DESC_HTTP_HOST = new ResourceKey("desc.http.host");
	/**
	 * DESC_HTTP_PORT and DESC_HTTPS_PORT differ by one letter in the second word, "desc.http.port"
	 * against "desc.https.port"; the other DESC_HTTP_ keys have no HTTPS counterpart here.
	 */
	public static final ResourceKey DESC_HTTP_PORT = new ResourceKey("desc.http.port");
	public static final ResourceKey DESC_HTTPS_PORT = new ResourceKey("desc.https.port");
	public static final ResourceKey DESC_HTTP_PATH = new ResourceKey("desc.http.path");
	public static final ResourceKey DESC_HTTP_METHOD = new ResourceKey("desc.http.method");
	/**
	 * DESC_POST_BODY_TYPE gives "desc.post.body.type", and POST_BODY_TYPE_PARAM and
	 * POST_BODY_TYPE_FILE further down give "post.body.type.param" and "post.body.type.file"; the
	 * names line up, but without the "desc." start those strings belong to separate entries.
	 */
	public static final ResourceKey DESC_POST_BODY_TYPE = new ResourceKey("desc.post.body.type");
	public static final ResourceKey DESC_POST_CONTENT_TYPE = new ResourceKey("desc.post.content.type");
	public static final ResourceKey DESC_POST_FILE_PATH = new ResourceKey("desc.post.file.path");
	public static final ResourceKey DESC_PARAMETER_COUNT = new ResourceKey("desc.parameter.count");
	public static final ResourceKey DESC_PARAMETER_ENCODING = new ResourceKey("desc.parameter.encoding");
	public static final ResourceKey DESC_HEADER_NAME = new ResourceKey("desc.header.name");
	public static final ResourceKey DESC_HEADER_VALUE = new ResourceKey("desc.header.value");
	/**
	 * Three of the PROPERTY_ keys each precede keys whose names begin with the rest of the
	 * property name: PROPERTY_MACRO_MODE before MACRO_MODE_ACTIVATE and MACRO_MODE_INACTIVATE,
	 * PROPERTY_AUTHENTICATION_MODE before AUTHENTICATION_MODE_NONE and AUTHENTICATION_MODE_BASIC,
	 * and PROPERTY_OUTPUT_MODE before OUTPUT_MODE_FILE and OUTPUT_MODE_DATA. A new key of that
	 * kind can follow the same naming so its strings stay beside the others.
	 */
	public static final ResourceKey PROPERTY_MACRO_MODE = new ResourceKey("property.macro.mode");
	public static final ResourceKey MACRO_MODE_ACTIVATE = new ResourceKey("macro.mode.activate");
	public static final ResourceKey MACRO_MODE_INACTIVATE = new ResourceKey("macro.mode.inactivate");

	public static final ResourceKey POST_BODY_TYPE_PARAM = new ResourceKey("post.body.type.param");
	public static final ResourceKey POST_BODY_TYPE_FILE = new ResourceKey("post.body.type.file");

	public static final ResourceKey WIZARD_PROPERTY_LABEL = new ResourceKey("wizard.property.label");
	public static final ResourceKey WIZARD_TITLE = new ResourceKey("wizard.title");

	/**
	 * The SWING_ block runs from here through SWING_EXIT_TITLE, each string starting "swing.".
	 * SWING_SERVER and SWING_USER give "swing.server" and "swing.user", distinct from the
	 * GUIAPPLICATIONUTIL_SERVER and GUIAPPLICATIONUTIL_USER keys at the end. A class that
	 * implements this interface and also inherits a field of the same name from another interface
	 * cannot use that name unqualified; the compiler reports it as ambiguous.
	 */
	public static final ResourceKey SWING_SERVER = new ResourceKey("swing.server");
	public static final ResourceKey SWING_USER = new ResourceKey("swing.user");
	public static final ResourceKey SWING_SERVER_NULL = new ResourceKey("swing.server.null");
	public static final ResourceKey SWING_VIEWER_LABEL_NAME = new ResourceKey("swing.viewer.label.name");
	public static final ResourceKey SWING_SRC_LABEL_NAME = new ResourceKey("swing.src.label.name");
	public static final ResourceKey SWING_XPATH_LABEL_NAME = new ResourceKey("swing.xpath.label.name");
	public static final ResourceKey SWING_URL_LABEL_NAME = new ResourceKey("swing.url.label.name");
	public static final ResourceKey SWING_LOAD_LABEL_NAME = new ResourceKey("swing.load.label.name");
	public static final ResourceKey SWING_SEARCH_LABEL_NAME = new ResourceKey("swing.search.label.name");
	public static final ResourceKey SWING_EXE_LABEL_NAME = new ResourceKey("swing.exe.label.name");
	public static final ResourceKey SWING_NODE_LABEL_NAME = new ResourceKey("swing.node.label.name");
	public static final ResourceKey SWING_SELECTED_PATH_LABEL_NAME = new ResourceKey("swing.selected.path.label.name");
	public static final ResourceKey SWING_PATH_SELECT_BUTTON_NAME = new ResourceKey("swing.path.select.button.name");
	public static final ResourceKey SWING_SHEET_LABEL = new ResourceKey("swing.sheet.label");
	public static final ResourceKey SWING_ENCODE_LABEL_NAME = new ResourceKey("swing.encode.label.name");
	public static final ResourceKey SWING_SELECT_COLOR = new ResourceKey("swing.select.color");
	/**
	 * Six SWING_ keys carry a _NEMONIC suffix, each declared right after the key it extends, so
	 * this one gives "swing.select.color.nemonic" next to "swing.select.color". The suffix is used
	 * as it stands, and the entries must spell it the same way; a new key with that suffix keeps
	 * the pair adjacent.
	 */
	public static final ResourceKey SWING_SELECT_COLOR_NEMONIC = new ResourceKey("swing.select.color.nemonic");
	public static final ResourceKey SWING_SELECT_ENCODING = new ResourceKey("swing.select.encoding");
	public static final ResourceKey SWING_SELECT_ENCODING_NEMONIC = new ResourceKey("swing.select.encoding.nemonic");

	public static final ResourceKey SWING_BUTTON_SUBMIT = new ResourceKey("swing.button.submit");
	public static final ResourceKey SWING_BUTTON_PREVIEW = new ResourceKey("swing.button.preview");

	public static final ResourceKey SWING_FILE_MENU_NAME = new ResourceKey("swing.file.menu.name");
	public static final ResourceKey SWING_FILE_MENU_NAME_NEMONIC = new ResourceKey("swing.file.menu.name.nemonic");
	public static final ResourceKey SWING_DISPLAY_MENU_NAME = new ResourceKey("swing.display.menu.name");
	public static final ResourceKey SWING_DISPLAY_MENU_NAME_NEMONIC = new ResourceKey(
			"swing.display.menu.name.nemonic");

	public static final ResourceKey SWING_CONNECT_MENU_NAME = new ResourceKey("swing.connect.menu.name");
	public static final ResourceKey SWING_RECONNECT_MENU_NAME = new ResourceKey("swing.reconnect.menu.name");
	public static final ResourceKey SWING_REPAINT_TREE_MENU_NAME = new ResourceKey("swing.repaint.tree.menu.name");
	public static final ResourceKey SWING_POPUP_MENU_ADDITION = new ResourceKey("swing.popup.menu.addition");
	public static final ResourceKey SWING_POPUP_MENU_DELETE = new ResourceKey("swing.popup.menu.delete");

	/**
	 * DELETEINDV and DELETEALL join their words, so the strings are "swing.popup.menu.deleteindv"
	 * and "swing.popup.menu.deleteall"; the tree keys further down insert "tree." before the same
	 * last word, as in "swing.popup.menu.tree.deleteindv", making them different entries.
	 */
	public static final ResourceKey SWING_POPUP_MENU_DELETEINDV = new ResourceKey("swing.popup.menu.deleteindv");
	public static final ResourceKey SWING_POPUP_MENU_DELETEALL = new ResourceKey("swing.popup.menu.deleteall");

	public static final ResourceKey SWING_POPUP_MENU_EDITION = new ResourceKey("swing.popup.menu.edition");
	public static final ResourceKey SWING_POPUP_MENU_COPY = new ResourceKey("swing.popup.menu.copy");
	public static final ResourceKey SWING_POPUP_MENU_PASTE = new ResourceKey("swing.popup.menu.paste");

	public static final ResourceKey SWING_POPUP_DIALOG_LABEL_NAME = new ResourceKey("swing.popup.dialog.label.name");

	public static final ResourceKey SWING_POPUP_MENU_TREE_DELETEINDV = new ResourceKey("swing.popup.menu.tree.deleteindv");
	public static final ResourceKey SWING_POPUP_MENU_TREE_DELETEALL = new ResourceKey("swing.popup.menu.tree.deleteall");
	/**
	 * These list keys write POPUPMENU as one word, so their strings start "swing.list.popupmenu."
	 * rather than "swing.popup.menu.", and a prefix search on "swing.popup.menu." will not find
	 * them.
	 */
	public static final ResourceKey SWING_LIST_POPUPMENU_DELETE = new ResourceKey("swing.list.popupmenu.delete");
	public static final ResourceKey SWING_LIST_POPUPMENU_JUMP = new ResourceKey("swing.list.popupmenu.jump");
	public static final ResourceKey SWING_LIST_POPUPMENU_CANCEL = new ResourceKey("swing.list.popupmenu.cancel");

	public static final ResourceKey SWING_TREE_ROOT = new ResourceKey("swing.tree.root");
	public static final ResourceKey SWING_TREE_ROOT_CAN_NOT_REMOVE = new ResourceKey(
			"swing.tree.root.can.not.remove");
	public static final ResourceKey SWING_TREE_NEW_ELEM_NAME = new ResourceKey("swing.tree.new.elem.name");
	public static final ResourceKey SWING_TREE_NEW_ATTR_NAME = new ResourceKey("swing.tree.new.attr.name");
	public static final ResourceKey SWING_TREE_HIERARCHY_ILLEGAL = new ResourceKey("swing.tree.hierarchy.illegal");
	public static final ResourceKey SWING_TREE_HIERARCHY_NO_PARENT = new ResourceKey(
			"swing.tree.hierarchy.no.parent");
	public static final ResourceKey SWING_COMMON_TITLE_WARNING = new ResourceKey("swing.common.title.warning");
	public static final ResourceKey SWING_COMMON_ANSWER_YES = new ResourceKey("swing.common.answer.yes");
	public static final ResourceKey SWING_COMMON_ANSWER_NO = new ResourceKey("swing.common.answer.no");
	/**
	 * ITME is carried through unchanged, giving "swing.cannot.delete.itme", and "cannot" is one
	 * word here, while SWING_TREE_ROOT_CAN_NOT_REMOVE above splits it into three.
	 */
	public static final ResourceKey SWING_CANNOT_DELETE_ITME = new ResourceKey("swing.cannot.delete.itme");

	public static final ResourceKey SWING_CANNOT_DELETE_TREE_NODE = new ResourceKey(
			"swing.cannot.delete.tree.node");
	public static final ResourceKey SWING_DELETE_ITS_LINK_FIRST = new ResourceKey("swing.delete.its.link.first");
	public static final ResourceKey SWING_DELETE_ALL_TREE_NODES = new ResourceKey("swing.delete.all.tree.nodes");

	public static final ResourceKey SWING_CAN_NOT_LOAD_HTML = new ResourceKey("swing.can.not.load.html");

	public static final ResourceKey SWING_DELETE_ALL_LIST_ITEMS = new ResourceKey("swing.delete.all.list.items");

	/**
	 * The SWING_DIALOG_ keys run through SWING_DIALOG_LOADING_TAKES_TIME, with blank lines inside
	 * the run that change nothing; SWING_DIALOG_ILLEGAL_ELEMENT_NAME and
	 * SWING_DIALOG_ILLEGAL_ATTR_NAME differ only in their fourth word.
	 */
	public static final ResourceKey SWING_DIALOG_NOW_PROCESSING = new ResourceKey("swing.dialog.now.processing");
	public static final ResourceKey SWING_DIALOG_OK = new ResourceKey("swing.dialog.ok");
	public static final ResourceKey SWING_DIALOG_DETAIL = new ResourceKey("swing.dialog.detail");
	public static final ResourceKey SWING_DIALOG_ERR = new ResourceKey("swing.dialog.err");
	public static final ResourceKey SWING_DIALOG_CLOSE = new ResourceKey("swing.dialog.close");
	public static final ResourceKey SWING_DIALOG_ILLEGAL_ELEMENT_NAME = new ResourceKey(
			"swing.dialog.illegal.element.name");
	public static final ResourceKey SWING_DIALOG_ILLEGAL_ATTR_NAME = new ResourceKey(
			"swing.dialog.illegal.attr.name");

	public static final ResourceKey SWING_DIALOG_LOADING_TAKES_TIME = new ResourceKey(
			"swing.dialog.loading.takes.time");
	public static final ResourceKey SWING_OPTION_MSG_DEFAULT = new ResourceKey("swing.option.msg.default");

	public static final ResourceKey SWING_OPTION_LOAD_FAIL = new ResourceKey("swing.option.load.fail");
	public static final ResourceKey SWING_OPTION_URL_NOT_INPUT = new ResourceKey("swing.option.url.not.input");
	public static final ResourceKey SWING_FILECHOOSER_FILTER_DESC = new ResourceKey("swing.filechooser.filter.desc");

	public static final ResourceKey SWING_POPUP_MENU_ELEMENT = new ResourceKey("swing.popup.menu.element");
	public static final ResourceKey SWING_POPUP_MENU_ATTRIBUTE = new ResourceKey("swing.popup.menu.attribute");
	public static final ResourceKey SWING_CANNOT_ADD_CHILD_NODE = new ResourceKey("swing.cannot.add.child.node");
	/**
	 * ATTRBUTE is kept as written, giving "swing.same.as.the.attrbute.name", and the entry must
	 * spell it the same way. The ATREE key below likewise stays
	 * "swing.atree.node.canhave.oneline", with CANHAVE and ONELINE as single words.
	 */
	public static final ResourceKey SWING_SAME_AS_THE_ATTRBUTE_NAME = new ResourceKey(
			"swing.same.as.the.attrbute.name");

	public static final ResourceKey SWING_ATREE_NODE_CANHAVE_ONELINE = new ResourceKey(
			"swing.atree.node.canhave.oneline");
	public static final ResourceKey SWING_ATTR_NAME_NULL = new ResourceKey("swing.attr.name.null");
	public static final ResourceKey SWING_ELEM_NAME_NULL = new ResourceKey("swing.elem.name.null");

	public static final ResourceKey SWING_MENU_ITEM_COMMIT = new ResourceKey("swing.menu.item.commit");
	public static final ResourceKey SWING_MENU_ITEM_COMMIT_NEMONIC = new ResourceKey(
			"swing.menu.item.commit.nemonic");
	public static final ResourceKey SWING_MENU_ITEM_PREVIEW = new ResourceKey("swing.menu.item.preview");
	public static final ResourceKey SWING_MENU_ITEM_PREVIEW_NEMONIC = new ResourceKey(
			"swing.menu.item.preview.nemonic");
	public static final ResourceKey SWING_PREVIEW_TITLE = new ResourceKey("swing.preview.title");
	/**
	 * SWING_RULE_FILE_READ_FAIL_DEFAULT adds ".default" to this key's string, the same pattern as
	 * MESSAGE_HTML_CANNOT_GET_DOCUMENT_DEFAULT. SWING_RULE_FILE_XML_INVALID gives
	 * "swing.rule.file.xml.invalid", separate from the "message.rule.file.is.not.valid" of
	 * MESSAGE_RULE_FILE_IS_NOT_VALID.
	 */
	public static final ResourceKey SWING_RULE_FILE_READ_FAIL = new ResourceKey("swing.rule.file.read.fail");
	public static final ResourceKey SWING_RULE_FILE_READ_FAIL_DEFAULT = new ResourceKey(
			"swing.rule.file.read.fail.default");
	public static final ResourceKey SWING_RULE_FILE_XML_INVALID = new ResourceKey("swing.rule.file.xml.invalid");
	public static final ResourceKey SWING_CONFIRMATION_TITLE = new ResourceKey("swing.confirmation.title");
	public static final ResourceKey SWING_EXIT_TITLE = new ResourceKey("swing.exit.title");

	public static final ResourceKey PROPERTY_AUTHENTICATION_MODE = new ResourceKey("property.authentication.mode");	
	/**
	 * PROPERTY_AUTHENTICATION_BASIC_USER and its _PASS partner give
	 * "property.authentication.basic.user" and "property.authentication.basic.pass", while
	 * AUTHENTICATION_ILLEGAL_USER and AUTHENTICATION_ILLEGAL_PASS below give
	 * "authentication.illegal.user" and "authentication.illegal.pass". The two pairs start with
	 * different words and are unrelated entries.
	 */
	public static final ResourceKey PROPERTY_AUTHENTICATION_BASIC_USER = new ResourceKey("property.authentication.basic.user");
	public static final ResourceKey PROPERTY_AUTHENTICATION_BASIC_PASS = new ResourceKey("property.authentication.basic.pass");

	public static final ResourceKey AUTHENTICATION_MODE_NONE = new ResourceKey("authentication.mode.none");	
	public static final ResourceKey AUTHENTICATION_MODE_BASIC = new ResourceKey("authentication.mode.basic");
	public static final ResourceKey AUTHENTICATION_ILLEGAL_USER = new ResourceKey("authentication.illegal.user");
	public static final ResourceKey AUTHENTICATION_ILLEGAL_PASS = new ResourceKey("authentication.illegal.pass");
	/**
	 * AUTHENTICATION_BASIC_VALUE_FAIL gives "authentication.basic.value.fail" and shares the
	 * "authentication." start with the mode and illegal-value keys above, so all five
	 * AUTHENTICATION_ strings sort together, apart from the "property.authentication." ones.
	 */
	public static final ResourceKey AUTHENTICATION_BASIC_VALUE_FAIL = new ResourceKey("authentication.basic.value.fail");
	
	public static final ResourceKey PROPERTY_OUTPUT_MODE = new ResourceKey("property.output.mode");
	public static final ResourceKey OUTPUT_MODE_FILE = new ResourceKey("output.mode.file");
	public static final ResourceKey OUTPUT_MODE_DATA = new ResourceKey("output.mode.data");
	public static final ResourceKey PROPERTY_OUTPUT_FILE = new ResourceKey("property.output.file");
	/**
	 * SAVE_AS_XHTML becomes "property.save.as.xhtml"; the XHTML word also appears in
	 * DEFAULT_XHTML_SCHEMA and MESSAGE_XHTML_DOCUMENT_NULL, each a separate entry with its own
	 * string.
	 */
	public static final ResourceKey PROPERTY_SAVE_AS_XHTML = new ResourceKey("property.save.as.xhtml");
	
	/**
	 * GUIAPPLICATIONUTIL is one word with no underscores, so it becomes the single first segment
	 * "guiapplicationutil."; GUIAPPLICATIONUTIL_EDIT_NEW and GUIAPPLICATIONUTIL_EDIT_MODIFIED
	 * differ only in their last word.
	 */
	public static final ResourceKey GUIAPPLICATIONUTIL_EDIT_NEW = new ResourceKey("guiapplicationutil.edit.new");
	public static final ResourceKey GUIAPPLICATIONUTIL_EDIT_MODIFIED = new ResourceKey("guiapplicationutil.edit.modified");
	public static final ResourceKey GUIAPPLICATIONUTIL_SERVER = new ResourceKey("guiapplicationutil.server");
	/**
	 * Because these fields are not compile-time constants, other classes read them when they run
	 * rather than holding the key text in their own class files. A changed string therefore takes
	 * effect without recompiling callers, while deleting or renaming a field leaves already
	 * compiled callers failing with a NoSuchFieldError when they first reach it.
	 */
	public static final ResourceKey GUIAPPLICATIONUTIL_USER = new ResourceKey("guiapplicationutil.user");
}
