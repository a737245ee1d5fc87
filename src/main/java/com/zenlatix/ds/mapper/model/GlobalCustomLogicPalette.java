/*
 * Palette tied to one custom logic root node, whose lookup by id accepts only global custom logic
 * definitions.
 */
package com.zenlatix.ds.mapper.model;

import com.zenlatix.ds.common.kernel.modules.CustomLogicRootNode;

public final class GlobalCustomLogicPalette extends CustomLogicPalette {

	private final CustomLogicRootNode rootNode;

	public GlobalCustomLogicPalette(CustomLogicRootNode rootNode) {
		this.rootNode = rootNode;
	}

	public CustomLogicRootNode getRootNode() {
		return rootNode;
	}

	@Override
	public GlobalCustomLogicDefinition getDefinitionById(String id) {
		var def = super.getDefinitionById(id);
		if (!(def instanceof GlobalCustomLogicDefinition)) {
			throw new IllegalStateException("The definition was not found: id=" + id);
		}
		return (GlobalCustomLogicDefinition) def;
	}

}
