package com.zenlatix.ds.common.kernel.modules;

/**
 * A global custom logic definition; its files live in the folder named by its id.
 */
public class CustomLogicDefinitionNode extends CustomLogicNode {

	private static final long serialVersionUID = 1L;

	private final String id;

	CustomLogicDefinitionNode(String id, String name, String comment) {
		super(name, comment);
		this.id = id;
	}

	public String getId() {
		return id;
	}

	@Override
	CustomLogicNode copy() {
		return new CustomLogicDefinitionNode(id, name, comment);
	}
}
