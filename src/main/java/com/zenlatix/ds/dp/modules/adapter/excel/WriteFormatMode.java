package com.zenlatix.ds.dp.modules.adapter.excel;

/**
 * How a written cell gets its format: from the setting (OVERWRITE) or from the cell written to.
 */
public enum WriteFormatMode {

	OVERWRITE("OVERWRITE", Messages.getString("WriteFormatMode.OVERWRITE")),
	USE_TARGETCELL("USE_TARGETCELL", Messages.getString("WriteFormatMode.USE_TARGETCELL"));

	private final String key;
	private final String dispName;

	WriteFormatMode(String key, String dispName) {
		this.key = key;
		this.dispName = dispName;
	}

	public String getKey() {
		return key;
	}

	public String getDispName() {
		return dispName;
	}

	/** The mode of a key; an unknown key gives USE_TARGETCELL, the initial choice. */
	public static WriteFormatMode getInstance(String key) {
		return OVERWRITE.key.equals(key) ? OVERWRITE : USE_TARGETCELL;
	}
}
