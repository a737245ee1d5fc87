package com.zenlatix.ds.common.spi.config;

import java.util.EventObject;

/**
 * Something that happened to a config element: its new value, the response of its action, or a
 * Throwable.
 */
public class ConfigEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	private final String key;
	private final Object callback;

	public ConfigEvent(Object source, String key, Object callback) {
		super(source);
		this.key = key;
		this.callback = callback;
	}

	public String getKey() {
		return key;
	}

	public Object getCallback() {
		return callback;
	}
}
