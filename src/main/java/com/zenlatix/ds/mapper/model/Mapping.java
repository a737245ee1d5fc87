package com.zenlatix.ds.mapper.model;

import com.zenlatix.ds.client.common.model.ClientModel;

import java.util.ArrayList;
import java.util.List;

/**
 * A mapping: its layers in order, the first created on demand with the default name.
 */
public abstract class Mapping extends ClientModel {

	private final List<Layer> layers = new ArrayList<>();
	private boolean pspMode;

	/**
	 * Whether the mapping is in PSP mode, where PSP logic icon types cannot be added.
	 */
	public boolean isPSPMode() {
		return pspMode;
	}

	public void setPSPMode(boolean pspMode) {
		this.pspMode = pspMode;
	}

	public Layer[] getAllLayers() {
		return layers.toArray(new Layer[0]);
	}

	public Layer getLayer(String name) {
		for (Layer layer : layers) {
			if (layer.getName().equals(name)) {
				return layer;
			}
		}
		return null;
	}

	public Layer addLayer(String name) {
		Layer layer = getLayer(name);
		if (layer == null) {
			layer = new Layer(name);
			layers.add(layer);
		}
		return layer;
	}
}
