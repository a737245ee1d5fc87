package com.zenlatix.ds.common.messagecode;

import java.io.Serializable;

/**
 * The message code of an exception class: its three parts as listed in messagecode.properties
 * (category, code and level), shown joined by "-".
 */
public class MessageCode implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String category;
	private final String code;
	private final String level;

	public MessageCode(String category, String code, String level) {
		this.category = category.trim();
		this.code = code.trim();
		this.level = level.trim();
	}

	public String getCategory() {
		return category;
	}

	public String getCode() {
		return code;
	}

	public String getLevel() {
		return level;
	}

	public String toString() {
		return category + '-' + code + '-' + level;
	}
}
