package com.zenlatix.ds.mapper.model;

import com.zenlatix.ds.client.common.model.ClientContainerModel;
import com.zenlatix.ds.client.common.model.ClientModel;

/**
 * The palette of custom logic definitions, held directly or in groups.
 */
public class CustomLogicPalette extends ClientContainerModel {

	public CustomLogicPalette() {
		super(true);
	}

	/**
	 * The definition with the id at any depth, or null.
	 */
	public CustomLogicDefinition getDefinitionById(String id) {
		return find(this, id);
	}

	private static CustomLogicDefinition find(ClientContainerModel container, String id) {
		for (ClientModel child : container.getChildren()) {
			if (child instanceof CustomLogicDefinition && id.equals(child.getID())) {
				return (CustomLogicDefinition) child;
			}
			if (child instanceof ClientContainerModel) {
				CustomLogicDefinition found = find((ClientContainerModel) child, id);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
