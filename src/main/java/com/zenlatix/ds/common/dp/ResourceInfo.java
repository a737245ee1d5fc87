package com.zenlatix.ds.common.dp;

/**
 * The attributes of one resource, by its name.
 */
public class ResourceInfo extends AttributeInfo {

	private static final long serialVersionUID = 1L;

	public ResourceInfo(String name) {
		super(name);
	}
}
