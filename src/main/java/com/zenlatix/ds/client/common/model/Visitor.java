/*
 * Visitor with empty defaults; ClientContainerModel.accept uses the container overload for
 * containers and the other for leaves.
 */
package com.zenlatix.ds.client.common.model;

public class Visitor {
	public void visit(ClientContainerModel model) {
	}

	public void visit(ClientModel model) {
	}
}
