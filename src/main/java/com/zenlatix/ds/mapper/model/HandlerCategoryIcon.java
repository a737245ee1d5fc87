package com.zenlatix.ds.mapper.model;

import com.zenlatix.ds.client.common.model.ClientContainerModel;

/**
 * The container of a custom logic mapping's input handlers.
 */
public class HandlerCategoryIcon extends ClientContainerModel {

	public HandlerCategoryIcon() {
		super(true);
	}

	public void add(HandlerIcon handler) throws Exception {
		super.add(handler);
	}

	public HandlerIcon[] getAllHandlers() {
		return (HandlerIcon[]) getChildren(HandlerIcon.class);
	}
}
