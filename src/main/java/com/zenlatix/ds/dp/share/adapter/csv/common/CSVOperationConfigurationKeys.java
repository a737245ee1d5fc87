/*
 * Supplies the configuration key names that CSV operations use to look up their settings. Only the
 * file path key can be replaced, through its setter; every other getter returns its fixed default
 * name.
 */
package com.zenlatix.ds.dp.share.adapter.csv.common;

public class CSVOperationConfigurationKeys {

	/**
	 * These are per-instance fields that the class never reassigns, and each getter returns one of
	 * them directly.
	 */
	private String DEFAULT_KEY_FILE_PATH = "FILE_PATH";

	private String DEFAULT_KEY_DELIMITER_MODE = "DELIMITER_MODE";

	private String DEFAULT_KEY_DELIMITER_CHAR = "DELIMITER_CHAR";

	private String DEFAULT_KEY_DELIMITER_DIRECT = "DELIMITER_DIRECT";

	private String DEFAULT_KEY_DELIMITER_CHARSET = "DELIMITER_CHARSET";

	private String DEFAULT_KEY_PREVIEWER = "PREVIEWER";

	private String DEFAULT_KEY_REFRESH_SCHEMA = "REFRESH_SCHEMA";

	private String DEFAULT_KEY_COLUMN_NAME_RELOADER_FROM_DB = "COLUMN_NAME_RELOADER_FROM_DB";

	private String DEFAULT_KEY_COLUMNS = "COLUMNS";

	private String DEFAULT_KEY_COLUMN_NAME = "COLUMN_NAME";

	private String DEFAULT_KEY_COLUMN_NAME_RELOADER = "COLUMN_NAME_RELOADER";

	private String DEFAULT_KEY_COLUMN_NUMBER_RELOADER = "COLUMN_NUMBER_RELOADER";

	private String DEFAULT_KEY_CHARSET = "CHARSET";

	private String DEFAULT_KEY_FORMAT = "FORMAT";

	/**
	 * Starts as the default name and can be replaced per instance; the default field itself stays
	 * unchanged.
	 */
	private String filePathKey = DEFAULT_KEY_FILE_PATH;

	public String getFilePathKey() {
		return filePathKey;
	}

	/**
	 * The value is stored as given with no check, so a later getFilePathKey returns exactly this
	 * string.
	 */
	public void setFilePathKey(String filePathKey) {
		this.filePathKey = filePathKey;
	}

	public String getPreviewerKey() {
		return DEFAULT_KEY_PREVIEWER;
	}

	public String getDelimiterModeKey() {
		return DEFAULT_KEY_DELIMITER_MODE;
	}

	public String getDelimiterDirectKey() {
		return DEFAULT_KEY_DELIMITER_DIRECT;
	}

	public String getDelimiterCharsetKey() {
		return DEFAULT_KEY_DELIMITER_CHARSET;
	}

	public String getDelimiterCharKey() {
		return DEFAULT_KEY_DELIMITER_CHAR;
	}

	public String getColumnsKey() {
		return DEFAULT_KEY_COLUMNS;
	}

	public String getColumnNameKey() {
		return DEFAULT_KEY_COLUMN_NAME;
	}

	public String getRefreshSchemaKey() {
		return DEFAULT_KEY_REFRESH_SCHEMA;
	}

	public String getColumnNameReloaderKey() {
		return DEFAULT_KEY_COLUMN_NAME_RELOADER;
	}

	public String getColumnNameReloaderFromDBKey() {
		return DEFAULT_KEY_COLUMN_NAME_RELOADER_FROM_DB;
	}

	public String getColumnNumberReloaderKey() {
		return DEFAULT_KEY_COLUMN_NUMBER_RELOADER;
	}

	public String getCharsetKey() {
		return DEFAULT_KEY_CHARSET;
	}

	public String getFormatKey() {
		return DEFAULT_KEY_FORMAT;
	}
}
