package com.zenlatix.ds.mapper.model;

/**
 * An element of the input document tree.
 */
public class ElementInputIcon extends ElementIcon {

	public ElementInputIcon(String name) {
		super(name);
	}

	/**
	 * The root element of a tree.
	 */
	public static ElementInputIcon createRoot(String name) throws Exception {
		return new ElementInputIcon(name);
	}
}
