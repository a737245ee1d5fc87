package com.zenlatix.ds.mapper.model;

/**
 * An element of the output document tree.
 */
public class ElementOutputIcon extends ElementIcon {

	public ElementOutputIcon(String name) {
		super(name);
	}

	/**
	 * The root element of a tree.
	 */
	public static ElementOutputIcon createRoot(String name) throws Exception {
		return new ElementOutputIcon(name);
	}
}
