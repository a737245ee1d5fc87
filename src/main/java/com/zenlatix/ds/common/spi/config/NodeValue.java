/*
 * Builds a tree of named string values; name and value are fixed, children may be replaced.
 */
package com.zenlatix.ds.common.spi.config;

import java.io.Serializable;

/**
 * A node of a tree value: name, value and children.
 */
public class NodeValue implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String name;
	private final String value;
	/**
	 * Children start as an empty array and setChildren turns null into one too, so getChildren
	 * never returns null.
	 */
	private NodeValue[] children = new NodeValue[0];

	public NodeValue(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public NodeValue[] getChildren() {
		return children;
	}

	public void setChildren(NodeValue[] children) {
		this.children = children == null ? new NodeValue[0] : children;
	}
}
