package com.zenlatix.ds.dp.modules.adapter.excel;

import java.util.HashMap;
import java.util.Map;

/**
 * Settings of one specific cell, by key.
 */
public class ExcelAdapterProperties {

	private final Map<String, Object> properties = new HashMap<String, Object>();

	public void setProperty(String key, Object value) {
		properties.put(key, value);
	}
}
