package com.zenlatix.ds.dp.web.common.xml;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A node list over an array of nodes.
 */
class NodeListImpl implements NodeList {

	private final Node[] nodes;

	NodeListImpl(Node[] nodes) {
		this.nodes = nodes;
	}

	public Node item(int index) {
		return index >= 0 && index < nodes.length ? nodes[index] : null;
	}

	public int getLength() {
		return nodes.length;
	}
}
