/*
 * Wraps one ParameterObject and routes editing through a ConfigElementProvider. Value changes
 * reach the provider's observers via valueChanged, actions go through actionPerformed, and
 * listeners registered here receive events through notify.
 */
package com.zenlatix.ds.common.spi.config.impl;

import com.zenlatix.ds.common.spi.PlugInException;
import com.zenlatix.ds.common.spi.config.ConfigElement;
import com.zenlatix.ds.common.spi.config.ConfigElementProvider;
import com.zenlatix.ds.common.spi.config.ConfigEvent;
import com.zenlatix.ds.common.spi.config.ConfigEventListener;
import com.zenlatix.ds.common.spi.constraint.PropertyConstraint;
import com.zenlatix.ds.common.spi.param.ParameterObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of the config elements: one parameter of a configurator, changed through its provider.
 */
public abstract class ConfigElementImpl implements ConfigElement {

	private final ParameterObject param;
	private final ConfigElementProvider provider;
	/**
	 * Plain ArrayList without synchronization; a listener added twice is called twice, and remove
	 * takes out one occurrence.
	 */
	private final List<ConfigEventListener> listeners = new ArrayList<ConfigEventListener>();

	protected ConfigElementImpl(ParameterObject param, ConfigElementProvider provider) {
		this.param = param;
		this.provider = provider;
	}

	public String getKey() {
		return param.getKey();
	}

	public PropertyConstraint getFieldConstraint() {
		return param.getConstraint();
	}

	public ParameterObject getParameterObject() {
		return param;
	}

	protected ConfigElementProvider getProvider() {
		return provider;
	}

	public Object actionPerformed(Object arg) throws PlugInException, IOException {
		return provider.actionPerformed(arg, this);
	}

	public void addListener(ConfigEventListener listener) {
		listeners.add(listener);
	}

	public void removeListener(ConfigEventListener listener) {
		listeners.remove(listener);
	}

	public void notify(ConfigEvent event) {
		// Iterates over a copy, so a listener may add or remove listeners during the call without
		// a ConcurrentModificationException.
		for (ConfigEventListener listener : new ArrayList<ConfigEventListener>(listeners)) {
			listener.updated(event);
		}
	}

	/**
	 * Tells the listeners that an observer or action changed this parameter.
	 */
	public void parameterUpdated() {
		// The event carries only the key; its callback is null.
		notify(new ConfigEvent(this, getKey(), null));
	}

	/**
	 * Runs the observers of this parameter after its value changed.
	 */
	protected void valueChanged(Object value) {
		// This does not notify this element's listeners directly; the event goes to the provider
		// together with the parameter.
		provider.configElementUpdated(new ConfigEvent(this, getKey(), value), param);
	}
}
