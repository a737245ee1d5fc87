package com.zenlatix.ds.designer.model;

/**
 * Makes the links between components of a script.
 */
public class LinkModelFactory {

	private LinkModelFactory() {
	}

	/**
	 * Links source to target in the source's script: target runs after source.
	 *
	 * @param fireEvent whether the script's listeners are told (the designer model keeps none)
	 */
	public static ScriptModel.Link createLink(ComponentModel source, ComponentModel target, boolean fireEvent) {
		return source.getParentScript().addLink(source, target, null);
	}
}
