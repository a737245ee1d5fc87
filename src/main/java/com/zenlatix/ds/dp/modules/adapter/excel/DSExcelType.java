package com.zenlatix.ds.dp.modules.adapter.excel;

/**
 * The cell types offered for specific cells.
 */
public enum DSExcelType {

	GENERAL("GENERAL", Messages.getString("DSExcelType.GENERAL")),
	STRING("STRING", Messages.getString("DSExcelType.STRING")),
	NUMERIC("NUMERIC", Messages.getString("DSExcelType.NUMERIC")),
	DATE("DATE", Messages.getString("DSExcelType.DATE"));

	private final String value;
	private final String dispType;

	DSExcelType(String value, String dispType) {
		this.value = value;
		this.dispType = dispType;
	}

	public String getValue() {
		return value;
	}

	public String getDispType() {
		return dispType;
	}

	/** The type of a value; an unknown value gives GENERAL. */
	public static DSExcelType toDSType(String value) {
		for (DSExcelType type : values()) {
			if (type.value.equals(value)) {
				return type;
			}
		}
		return GENERAL;
	}
}
