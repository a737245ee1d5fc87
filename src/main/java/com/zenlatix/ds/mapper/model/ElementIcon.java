package com.zenlatix.ds.mapper.model;

/**
 * An element of an input or output document tree shown on the mapping.
 */
public abstract class ElementIcon extends LogicIcon {

	private final String name;

	protected ElementIcon(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
