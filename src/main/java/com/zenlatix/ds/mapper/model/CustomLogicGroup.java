package com.zenlatix.ds.mapper.model;

import com.zenlatix.ds.client.common.model.ClientContainerModel;

/**
 * A group of custom logic definitions (and further groups) in the palette.
 */
public class CustomLogicGroup extends ClientContainerModel {

	public CustomLogicGroup() {
		super(true);
	}
}
