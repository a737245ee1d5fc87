package com.zenlatix.ds.dp.share.adapter.drsum;

/**
 * One row of the condition table: the condition name, its values (comma separated), its input
 * format and whether the values are Japanese text.
 */
public class ConditionField {

	private final String name;

	private final String value;

	private final String type;

	private final String isjapanese;

	public ConditionField(String name, String value, String type, String isjapanese) {
		this.name = name;
		this.value = value;
		this.type = type;
		this.isjapanese = isjapanese;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public String getType() {
		return type;
	}

	public String getIsjapanese() {
		return isjapanese;
	}
}
