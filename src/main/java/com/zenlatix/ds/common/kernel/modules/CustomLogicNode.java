package com.zenlatix.ds.common.kernel.modules;

import java.io.Serializable;

/**
 * A node of the global custom logic tree: a group or a definition. Its path is the names from the
 * root down, joined by '/', e.g. "/group/logic".
 */
public abstract class CustomLogicNode implements Serializable {

	private static final long serialVersionUID = 1L;

	String name;
	String comment;
	CustomLogicGroupNode parent;

	CustomLogicNode(String name, String comment) {
		this.name = name;
		this.comment = comment;
	}

	public String getName() {
		return name;
	}

	public String getComment() {
		return comment;
	}

	public CustomLogicGroupNode getParent() {
		return parent;
	}

	public String getPath() {
		if (parent == null) {
			return "";
		}
		return parent.getPath() + "/" + name;
	}

	/**
	 * Takes this node out of its parent.
	 */
	public void remove() {
		if (parent != null) {
			parent.children.remove(this);
			parent = null;
		}
	}

	abstract CustomLogicNode copy();
}
