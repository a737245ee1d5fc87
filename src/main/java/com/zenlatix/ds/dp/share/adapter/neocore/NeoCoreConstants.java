/*
 * Holds the integer codes and fixed strings shared by the NeoCore adapter, plus static getters
 * that fetch localized labels, descriptions and messages from Messages. The numeric codes form two
 * independent sets, one for query output types and one for put commands. Their values overlap, so
 * a code only means something next to the set it came from. Each getter does a fresh
 * Messages.getString lookup on every call and caches nothing. NeoServerResource and
 * NeoServerResourceFactory use the connection labels both as form labels and as the text of
 * configuration errors, and they use the default port and user as initial values.
 */
package com.zenlatix.ds.dp.share.adapter.neocore;

/**
 * Every member is static, so the class is used without instances. The four query-type codes run
 * from 1 to 4 and the five put-command codes from 1 to 5, so TREE and INSERT, for example, are
 * both 1.
 */
public class NeoCoreConstants {

	/** tree */
	public static final int TREE = 1;
	/** data */
	public static final int DATA = 2;
	/** flat */
	public static final int FLAT = 3;
	/** query */
	public static final int QUERY = 4;

	/** insert */
	public static final int INSERT = 1;
	/** modify */
	public static final int MODIFY = 2;
	/** delete */
	public static final int DELETE = 3;
	/** copy */
	public static final int COPY = 4;
	/** store */
	public static final int STORE = 5;

	/** 検索結果を指す要素タイプ名 */
	public static final String QUERY_RESULT_NAME = "Query-Results";

	/** 格納ツリー全体を指す要素タイプ名 */
	public static final String TREE_RESULT_NAME = "Tree-Results";

	/** フラットリスト全体を指す要素タイプ名 */
	public static final String FLAT_RESULT_NAME = "Flat-Results";

	/** 格納XMLデータ全体を指す要素タイプ名 */
	public static final String DATA_RESULT_NAME = "Query-Results";

	/** フラットリストの１行に相当する要素名 */
	public static final String FLAT_LINE_ELEMENTNAME = "line";

	/**
	 * デフォルトのサーバーポート
	 */
	public static final String DEF_SERVER_PORT = "7700";
	/**
	 * デフォルトの接続ユーザ
	 */
	public static final String DEF_DB_USER = "Administrator";

	/**
	 * 文字コード (UTF-8)
	 */
	public static final String KEY_ENCODING_UTF_8 = "UTF-8";

	/**
	 * 文字コード (Shift_JIS)
	 */
	public static final String KEY_ENCODING_SHIFT_JIS = "Shift_JIS";

	/**
	 * Label for the put command type choice. Because the text is looked up on each call, a change
	 * in the active message bundle shows on the next call without any reset.
	 */
	static public final String getPutCommandTypeLabel() {
		String PUT_COMMAND_TYPE = Messages.getString("NeoCoreConstants.4");//$NON-NLS-1$
		return PUT_COMMAND_TYPE;
	}

	/**
	 * Label for the query command type choice, looked up under a key in the same numbered
	 * NeoCoreConstants series as the other field labels.
	 */
	static public final String getQueryCommandTypeLabel() {
		String QUERY_COMMAND_TYPE = Messages.getString("NeoCoreConstants.5");//$NON-NLS-1$
		return QUERY_COMMAND_TYPE;
	}

	static public final String getXmlFileLabel(){
		String XML_FILE = Messages.getString("NeoCoreConstants.6");//$NON-NLS-1$
		return XML_FILE;
	}

	static public final String getPrefixFileLabel(){
		String PREFIX_FILE = Messages.getString("NeoCoreConstants.7");//$NON-NLS-1$
		return PREFIX_FILE;
	}

	static public final String getSchemaNameLabel(){
		String SCHEMA_NAME = Messages.getString("NeoCoreConstants.8");//$NON-NLS-1$
		return SCHEMA_NAME;
	}

	static public final String getStoreFileNameLabel() {
		String STORE_FILE_NAME = Messages.getString("NeoCoreConstants.9");//$NON-NLS-1$
		return STORE_FILE_NAME;
	}

	static public final String getXqueryTargetLabel(){
		String XQUERY_TARGET = Messages.getString("NeoCoreConstants.10");//$NON-NLS-1$
		return XQUERY_TARGET;
	}

	static public final String getXqueryTargetDataLabel(){
		String XQUERY_TARGET_DATA = Messages.getString("NeoCoreConstants.11");//$NON-NLS-1$
		return XQUERY_TARGET_DATA;
	}

	static public final String getChunkModeLabel(){
		String CHUNK_MODE = Messages.getString("NeoCoreConstants.12");//$NON-NLS-1$
		return CHUNK_MODE;
	}

	/**
	 * Unlike the numbered label keys above, the chunk size label and description use keys named
	 * after a constraint rather than after this class.
	 */
	static public final String getChunkSizeLabel() {
		String CHUNK_SIZE = Messages.getString("ChunkSizeConstraint.Label");//$NON-NLS-1$
		return CHUNK_SIZE;
	}

	static public final String getChunkSizeDesc(){
		String CHUNK_SIZE_DESC = Messages.getString("ChunkSizeConstraint.Desc");//$NON-NLS-1$
		return CHUNK_SIZE_DESC;
	}

	static public final String getChunkFieldFalseLabel(){
		String CHUNK_FIELD_FALSE = Messages.getString("chunk.field.false");//$NON-NLS-1$
		return CHUNK_FIELD_FALSE;
	}

	static public final String getChunkFieldTrueLabel(){
		String CHUNK_FIELD_TRUE = Messages.getString("chunk.field.true");//$NON-NLS-1$
		return CHUNK_FIELD_TRUE;
	}

	static public final String getChunkDesc() {
		String CHUNK_DESC = Messages.getString("chunk.desc");//$NON-NLS-1$
		return CHUNK_DESC;
	}

	/**
	 * The descriptions from here on use dotted lower-case keys rather than the numbered
	 * NeoCoreConstants keys used for most labels.
	 */
	static public final String getQueryTypeDesc(){
		String QUERY_TYPE_DESC = Messages.getString("query.type.desc");//$NON-NLS-1$
		return QUERY_TYPE_DESC;
	}

	static public final String getXqueryTargetDataDesc() {
		String XQUERY_TARGET_DATA_DESC = Messages.getString("xquery.target.data.desc");//$NON-NLS-1$
		return XQUERY_TARGET_DATA_DESC;
	}

	static public final String getPutCommandTypeDesc() {
		String PUT_COMMAND_TYPE_DESC = Messages.getString("put.command.type.desc");//$NON-NLS-1$
		return PUT_COMMAND_TYPE_DESC;
	}

	static public final String getPrefixFileDesc(){
		String PREFIX_FILE_DESC = Messages.getString("prefix.file.desc");//$NON-NLS-1$
		return PREFIX_FILE_DESC;
	}

	static public final String getSchemaNameDesc(){
		String SCHEMA_NAME_DESC = Messages.getString("schema.name.desc");//$NON-NLS-1$
		return SCHEMA_NAME_DESC;
	}

	static public final String getXqueryTargetDesc() {
		String XQUERY_TARGET_DESC = Messages.getString("xquery.target.desc");//$NON-NLS-1$
		return XQUERY_TARGET_DESC;
	}

	static public final String getStoreFileNameDesc() {
		String STORE_FILE_NAME_DESC = Messages.getString("store.file.name.desc");//$NON-NLS-1$
		return STORE_FILE_NAME_DESC;
	}

	/**
	 * NeoServerResourceFactory attaches the server, port, user and password descriptions to the
	 * matching connection parameters, each next to the label from the getKey...Label getter for
	 * the same field.
	 */
	static public final String getServerNameDesc() {
		String SERVER_NAME_DESC = Messages.getString("server.name.desc");//$NON-NLS-1$
		return SERVER_NAME_DESC;
	}

	static public final String getPortNumberDesc() {
		String PORT_NUMBER_DESC = Messages.getString("port.number.desc");//$NON-NLS-1$
		return PORT_NUMBER_DESC;
	}

	static public final String getUserNameDesc() {
		String USER_NAME_DESC = Messages.getString("user.name.desc");//$NON-NLS-1$
		return USER_NAME_DESC;
	}

	static public final String getPasswordDesc() {
		String PASSWORD_DESC = Messages.getString("password.desc");//$NON-NLS-1$
		return PASSWORD_DESC;
	}

	/**
	 * Server name label. NeoServerResourceFactory shows it on the SERVER parameter, and
	 * NeoServerResource passes it to InvalidPropertyConfigurationException when the configured
	 * server is null or empty, so the error names the same field the user filled in.
	 */
	static public final String getKeyServerNameLabel(){
		String KEY_SERVER_NAME = Messages.getString("NeoCoreConstants.14");//$NON-NLS-1$
		return KEY_SERVER_NAME;
	}

	/**
	 * Port label, used on the PORT parameter. NeoServerResource has no emptiness check for the
	 * port, so this label does not appear in its configuration errors.
	 */
	static public final String getKeyServerPortLabel(){
		String KEY_SERVER_PORT = Messages.getString("NeoCoreConstants.15");//$NON-NLS-1$
		return KEY_SERVER_PORT;
	}

	/**
	 * User label, shared by the USER form field and the empty-user error raised in
	 * NeoServerResource.init.
	 */
	static public final String getKeyDbUserLabel(){
		String KEY_DB_USER = Messages.getString("NeoCoreConstants.16");//$NON-NLS-1$
		return KEY_DB_USER;
	}

	/**
	 * Password label, also used by the empty-password error. That check runs after any decryption,
	 * so an encrypted value that decrypts to an empty string is rejected too.
	 */
	static public final String getKeyDbPasswordLabel(){
		String KEY_DB_PASSWORD = Messages.getString("NeoCoreConstants.17");//$NON-NLS-1$
		return KEY_DB_PASSWORD;
	}

	static public final String getAuthorizationFailedMsg(){
		String AUTHORIZATION_FAILED = Messages.getString("authorization.failed");//$NON-NLS-1$
		return AUTHORIZATION_FAILED;
	}

	static public final String getCommunicationFailedMsg(){
		String COMMUNICATION_FAILED = Messages.getString("communication.failed");//$NON-NLS-1$
		return COMMUNICATION_FAILED;
	}

	static public final String getInvalidSessionMsg() {
		String INVALID_SESSION = Messages.getString("invalid.session");//$NON-NLS-1$
		return INVALID_SESSION;
	}

	static public final String getMalformedXmlMsg(){
		String MALFORMED_XML = Messages.getString("malformed.xml");//$NON-NLS-1$
		return MALFORMED_XML;
	}

	static public final String getMalformedXpathMsg() {
		String MALFORMED_XPATH = Messages.getString("malformed.xpath");//$NON-NLS-1$
		return MALFORMED_XPATH;
	}

	static public final String getQueryNotfoundMsg() {
		String QUERY_NOTFOUND = Messages.getString("query.notfound");//$NON-NLS-1$
		return QUERY_NOTFOUND;
	}

	static public final String getTargetDataInvalidMsg() {
		String TARGET_DATA_INVALID = Messages.getString("target.data.invalid");//$NON-NLS-1$
		return TARGET_DATA_INVALID;
	}

	static public final String getNoFileFoundMsg(){
		String NO_FILE_FOUND = Messages.getString("no.file.found");//$NON-NLS-1$
		return NO_FILE_FOUND;
	}

	static public final String getQueryInvalidErrorMsg() {
		String QUERY_INVALID_ERROR = Messages.getString("query.invalid.error");//$NON-NLS-1$
		return QUERY_INVALID_ERROR;
	}

	/**
	 * QueryResultGeneratorImpl.getDataQureyResult uses this text as the message of the
	 * QueryResultTooLargeException it throws in place of a SAXParseException, and it keeps the
	 * parse exception as the cause.
	 */
	static public final String getSaxParseExceptionMsg() {
		String SAX_PARSE_EXCEPTION = Messages.getString("sax.parse.exception");//$NON-NLS-1$
		return SAX_PARSE_EXCEPTION;
	}

	/**
	 * The result messages that follow have one getter for each of the five put-command names:
	 * store, insert, modify, delete and copy.
	 */
	static public final String getStoreResultMsg(){
		String STORE_RESULT = Messages.getString("store.result");//$NON-NLS-1$
		return STORE_RESULT;
	}

	static public final String getInsertResultMsg(){
		String INSERT_RESULT = Messages.getString("insert.result");//$NON-NLS-1$
		return INSERT_RESULT;
	}

	static public final String getModifyResultMsg(){
		String MODIFY_RESULT = Messages.getString("modify.result");//$NON-NLS-1$
		return MODIFY_RESULT;
	}

	static public final String getDeleteResultMsg(){
		String DELETE_RESULT = Messages.getString("delete.result");//$NON-NLS-1$
		return DELETE_RESULT;
	}

	static public final String getCopyResultMsg(){
		String COPY_RESULT = Messages.getString("copy.result");//$NON-NLS-1$
		return COPY_RESULT;
	}

	static public final String getOperationGetDataCountMsg() {
		String OPERATION_GET_DATA_COUNT = Messages.getString("operation.get.data.count");//$NON-NLS-1$
		return OPERATION_GET_DATA_COUNT;
	}

	static public final String getRetrieveSuccessMsg() {
		String RETRIEVE_SUCCESS = Messages.getString("retrieve.success");//$NON-NLS-1$
		return RETRIEVE_SUCCESS;
	}

	static public final String getRetrieveFailMsg(){
		String RETRIEVE_FAIL = Messages.getString("retrieve.fail");//$NON-NLS-1$
		return RETRIEVE_FAIL;
	}
}
