package com.zenlatix.ds.common.dp;

/**
 * The attributes of one operation, by its name.
 */
public class OperationInfo extends AttributeInfo {

	private static final long serialVersionUID = 1L;

	public OperationInfo(String name) {
		super(name);
	}
}
