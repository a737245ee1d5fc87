/*
 * Inner node of the custom logic tree. It keeps children in insertion order and sets each child's
 * parent as it is added. It supports name lookup, depth-first collection of definitions and deep
 * copy.
 */
package com.zenlatix.ds.common.kernel.modules;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of global custom logic definitions and sub groups.
 */
public class CustomLogicGroupNode extends CustomLogicNode {

	private static final long serialVersionUID = 1L;

	/**
	 * Package-private so CustomLogicNode.remove and the root's serializer reach the list directly.
	 */
	final List<CustomLogicNode> children = new ArrayList<CustomLogicNode>();

	CustomLogicGroupNode(String name, String comment) {
		super(name, comment);
	}

	public CustomLogicNode[] getChildren() {
		return children.toArray(new CustomLogicNode[0]);
	}

	public CustomLogicNode getChild(String name) {
		for (CustomLogicNode child : children) {
			// Linear search: the first child with a matching name wins, and null is returned when
			// there is none.
			if (child.name.equals(name)) {
				return child;
			}
		}
		return null;
	}

	void add(CustomLogicNode child) {
		child.parent = this;
		children.add(child);
	}

	/**
	 * Adds every definition below this group to list, depth first.
	 */
	public void collectDefinitionNodes(List<CustomLogicDefinitionNode> list) {
		for (CustomLogicNode child : children) {
			if (child instanceof CustomLogicDefinitionNode) {
				list.add((CustomLogicDefinitionNode) child);
			} else {
				((CustomLogicGroupNode) child).collectDefinitionNodes(list);
			}
		}
	}

	@Override
	CustomLogicNode copy() {
		CustomLogicGroupNode copy = new CustomLogicGroupNode(name, comment);
		for (CustomLogicNode child : children) {
			copy.add(child.copy());
		}
		return copy;
	}
}
