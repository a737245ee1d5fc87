/*
 * Models a named layer that keeps its icons in insertion order.
 */
package com.zenlatix.ds.mapper.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A named layer of a mapping holding its icons.
 */
public class Layer {

	private static final String DEFAULT_LAYER_NAME = "Layer1";

	private final String name;
	private final List<IMapperIcon> icons = new ArrayList<>();

	public Layer(String name) {
		this.name = name;
	}

	public static String getDefaultLayerName() {
		return DEFAULT_LAYER_NAME;
	}

	public String getName() {
		return name;
	}

	public void add(LogicIcon icon) {
		// Adding the same icon twice lists it twice. Adding it to another layer moves its
		// back-reference but leaves it listed here as well.
		icons.add(icon);
		icon.setLayer(this);
	}

	/**
	 * A new array on each call, so changing the array does not change the layer.
	 */
	public IMapperIcon[] getAllIcons() {
		return icons.toArray(new IMapperIcon[0]);
	}
}
