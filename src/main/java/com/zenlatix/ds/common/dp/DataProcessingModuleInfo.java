package com.zenlatix.ds.common.dp;

/**
 * The attributes of one module, by its name.
 */
public class DataProcessingModuleInfo extends AttributeInfo {

	private static final long serialVersionUID = 1L;

	public DataProcessingModuleInfo(String name) {
		super(name);
	}
}
