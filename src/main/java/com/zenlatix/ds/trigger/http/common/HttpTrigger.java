/*
 * Holds the configuration of an HTTP-invoked trigger: the access URL, optional forward URLs for
 * normal and error endings, the request and response encodings, the response content type and the
 * response-file settings. It also declares the trigger-variable names and content-type strings
 * that HTTP trigger code shares. Two private enums back the static helpers. ContentType maps
 * between stored content-type values and the labels shown for them. UnSupportedResponseHeader
 * lists the header names that a response header setting cannot override. Setting a forward URL
 * also sets its matching forward flag, so the flags have no setters of their own.
 */
package com.zenlatix.ds.trigger.http.common;

import com.zenlatix.ds.common.trigger.Trigger;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.function.Supplier;
import java.util.regex.Pattern;

public abstract class HttpTrigger extends Trigger {

	public static final String EXIT_STATUS = "trigger.exitStatus";

	public static final String FAILURE_MESSAGE = "trigger.failureMessage";

	public static final String SERVICE_NAME = "trigger.serviceName";

	public static final String PROJECT_NAME_FOR_COMPAT = "trigger.projectName";

	public static final String SCRIPT_NAME = "trigger.scriptName";

	public static final String OUTPUT_MAP = "trigger.outputMap";

	public static final String OUTPUT_DATA = "trigger.outputData";

	public static final String OUTPUT_HTML_FOR_COMPAT = "trigger.outputHtml";

	public static final String SESSION_ID = "trigger.sessionId";

	public static final String SESSION = "trigger.session";

	public static final String INPUT_DATA = "trigger.inputData";

	public static final String CLIENT_ADDRESS = "trigger.client_address";

	/**
	 * Same text as the prefix that TRIGGER_VAR_HEADER_PATTERN looks for inside ${...}.
	 */
	public static final String HEADER = "trigger.header:";

	public static final String STATUS_CODE = "trigger.status_code";

	public static final String FILE_NAME = "trigger.file_name";

	public static final Supplier<String> REQUEST_HEADER_DESCRIPTION_SUPPLIER = () -> Messages
			.getString("HttpTrigger.http.requestHeader.description");

	public static final Supplier<String> RESPONSE_HEADER_DESCRIPTION_SUPPLIER = () -> Messages
			.getString("HttpTrigger.http.responseHeader.description");

	public static final int DEFAULT_SESSION_TIMEOUT = 1800;

	/**
	 * The empty string means no content type; ContentType.NOSPECIFIED pairs it with a localized
	 * label so an empty label is never shown.
	 */
	public static final String CONTENT_TYPE_NOSPECIFIED = "";

	public static final String CONTENT_TYPE_HTML = "text/html";

	public static final String CONTENT_TYPE_XML = "text/xml";

	public static final String CONTENT_TYPE_APPLICATION_XML = "application/xml";

	public static final String CONTENT_TYPE_PLAIN = "text/plain";

	public static final String CONTENT_TYPE_CSV = "text/csv";

	public static final String CONTENT_TYPE_JSON = "application/json";

	public static final String CONTENT_TYPE_APPLICATION_OCTETSTREAM = "application/octet-stream";

	/**
	 * Matches a whole reference such as ${trigger.header:X-Token}; group 1 captures the header
	 * name, here X-Token, and at least one character is required after the colon.
	 */
	public static final Pattern TRIGGER_VAR_HEADER_PATTERN = Pattern.compile("\\$\\{trigger\\.header\\:(.+)\\}");

	public static final String MULTIPART_FILE_NAME_SUFFIX = "_filename";

	/**
	 * There are six labels, in enum declaration order, with the not-specified label first.
	 */
	public static String[] getContentTypeLabels() {
		return ContentType.getLabels();
	}

	public static String getDefaultContentTypeLabel() {
		// The HTML constant's label is its own value, so the default label is text/html.
		return ContentType.HTML.labelSupplier.get();
	}

	/**
	 * Only the not-specified label is translated; any other label is returned as the value.
	 */
	public static String getContentTypeValueFromLabel(String label) {
		return ContentType.fromLabelToValue(label);
	}

	public static String getContentTypeLabelFromValue(String value) {
		return ContentType.fromValueToLabel(value);
	}

	/**
	 * Compares case-insensitively, so content-type and CONTENT-TYPE both return true; a null name
	 * matches no entry and returns false.
	 */
	public static boolean isUnSupportedResponseHeader(String headerName) {
		for (UnSupportedResponseHeader header : UnSupportedResponseHeader.values()) {
			if (header.headerName.equalsIgnoreCase(headerName)) {
				return true;
			}
		}
		return false;
	}

	/** URI */
	private String accessUrl;

	/** 正常終了時転送の有無 */
	private boolean forwardNormal;

	/** エラー終了時転送の有無 */
	private boolean forwardError;

	private String forwardNormalUrl;

	private String forwardErrorUrl;

	/** requestの文字コード */
	private String requestCharactorEncoding;

	/** responseのContentType */
	private String responseContentType;

	/** レスポンスファイル出力の有無 */
	private boolean responseFileOutputEnabled;

	/** レスポンスファイル名がトリガー変数で指定されているかどうか */
	private boolean responseFileNameSpecifiedByTriggerVariable;

	/** レスポンスファイル名 */
	private String responseFileName;

	/** レスポンスファイルの文字コード */
	private String responseCharactorEncoding;

	/**
	 * URIを得る。
	 */
	public String getAccessUrl() {
		return this.accessUrl;
	}

	public void setAccessUri(String url) {
		this.accessUrl = url;
	}

	public boolean isForwardNormal() {
		return this.forwardNormal;
	}

	public String getForwardNormalUrl() {
		return this.forwardNormalUrl;
	}

	public void setForwardNormalUrl(String url) {
		// Only a non-null, non-empty URL turns forwarding on; a null or empty URL is still stored
		// as given, and the flag becomes false.
		if (url != null && !url.equals("")) {
			this.forwardNormal = true;
		} else {
			this.forwardNormal = false;
		}

		this.forwardNormalUrl = url;
	}

	public boolean isForwardError() {
		return this.forwardError;
	}

	public String getForwardErrorUrl() {
		return this.forwardErrorUrl;
	}

	public void setForwardErrorUrl(String url) {
		// Follows the same rule as setForwardNormalUrl, but for the error-path flag.
		if (url != null && !url.equals("")) {
			this.forwardError = true;
		} else {
			this.forwardError = false;
		}

		this.forwardErrorUrl = url;
	}

	@Override
	public String getDescription() {
		// The localized description embeds the access URL, and toString returns the same text.
		return Messages.getString("HttpTrigger.10", this.getAccessUrl());
	}

	public String getRequestCharactorEncoding() {
		return requestCharactorEncoding;
	}

	public void setRequestCharactorEncoding(String requestCharactorEncoding) {
		this.requestCharactorEncoding = requestCharactorEncoding;
	}

	public String getResponseContentType() {
		return responseContentType;
	}

	public void setResponseContentType(String responseContentType) {
		this.responseContentType = responseContentType;
	}

	public boolean isResponseFileOutputEnabled() {
		return responseFileOutputEnabled;
	}

	public void setResponseFileOutputEnabled(boolean responseFileOutputEnabled) {
		this.responseFileOutputEnabled = responseFileOutputEnabled;
	}

	public boolean isResponseFileNameSpecifiedByTriggerVariable() {
		return responseFileNameSpecifiedByTriggerVariable;
	}

	public void setResponseFileNameSpecifiedByTriggerVariable(boolean responseFileNameSpecifiedByTriggerVariable) {
		this.responseFileNameSpecifiedByTriggerVariable = responseFileNameSpecifiedByTriggerVariable;
	}

	public String getResponseFileName() {
		return responseFileName;
	}

	public void setResponseFileName(String responseFileName) {
		this.responseFileName = responseFileName;
	}

	public String getResponseCharactorEncoding() {
		return responseCharactorEncoding;
	}

	public void setResponseCharactorEncoding(String responseCharactorEncoding) {
		this.responseCharactorEncoding = responseCharactorEncoding;
	}

	@Override
	public String toString() {
		return this.getDescription();
	}

	@Override
	public String getDisplayName() {
		return "HttpTrigger";
	}

	/**
	 * Each constant pairs a stored value with a supplier of its display label; labels are produced
	 * on every call rather than cached.
	 */
	private enum ContentType {

		NOSPECIFIED(CONTENT_TYPE_NOSPECIFIED,
				() -> Messages.getString("HttpTrigger.label.contentType.noSpecified")),
		HTML(CONTENT_TYPE_HTML, () -> CONTENT_TYPE_HTML),

		XML(CONTENT_TYPE_XML, () -> CONTENT_TYPE_XML),

		PLAIN(CONTENT_TYPE_PLAIN, () -> CONTENT_TYPE_PLAIN),

		CSV(CONTENT_TYPE_CSV, () -> CONTENT_TYPE_CSV),
		JSON(CONTENT_TYPE_JSON, () -> CONTENT_TYPE_JSON);

		private final String value;

		private final Supplier<String> labelSupplier;

		/**
		 * Filled once in the static block from every constant; an enum's static initializer runs
		 * after all of its constants exist, so values() is complete there.
		 */
		private static final Map<String, Supplier<String>> valueLabelMap = new HashMap<>();

		static {
			for (ContentType ct : ContentType.values()) {
				valueLabelMap.put(ct.value, ct.labelSupplier);
			}
		}

		ContentType(String value, Supplier<String> labelSupplier) {
			this.value = value;
			this.labelSupplier = labelSupplier;
		}

		private static String[] getLabels() {
			ContentType[] contentTypes = ContentType.values();
			String[] labels = new String[contentTypes.length];
			for (int i = 0; i < contentTypes.length; i++) {
				labels[i] = contentTypes[i].labelSupplier.get();
			}
			return labels;
		}

		private static String fromLabelToValue(String label) {
			// The not-specified label is checked in both Japanese and English, so a label from
			// either locale maps back to the empty value. Every other label is already its own
			// value and passes through unchanged; for example, text/csv returns text/csv. label
			// must be non-null.
			if (label.equals(Messages.getString("HttpTrigger.label.contentType.noSpecified", Locale.JAPANESE))
					|| label.equals(Messages.getString("HttpTrigger.label.contentType.noSpecified", Locale.ENGLISH))) {
				return NOSPECIFIED.value;
			}
			return label;
		}

		private static String fromValueToLabel(String value) {
			// value must be one of the six enum values, such as text/xml; other values, such as
			// application/xml, have no entry in the map.
			return valueLabelMap.get(value).get();
		}

	}

	/**
	 * レスポンスヘッダで上書きできない項目。
	 */
	private enum UnSupportedResponseHeader {
		CONTENT_TYPE("Content-Type"), CONTENT_DISPOSITION("Content-Disposition"),
		TRANSFER_ENCODING("Transfer-Encoding"), DATE("Date");

		private final String headerName;

		UnSupportedResponseHeader(String headerName) {
			this.headerName = headerName;
		}
	}

}
