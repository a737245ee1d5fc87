package com.zenlatix.ds.dp.spi;

import java.util.HashMap;
import java.util.Map;

/**
 * The message codes of a module: its category and a code per exception class name.
 */
public class DataProcessingModuleComponentMessageCodeDefinition {

	private String category;
	private final Map messageCodeMap = new HashMap();

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	/**
	 * Exception class name to MessageCode.
	 */
	public Map getMessageCodeMap() {
		return messageCodeMap;
	}
}
