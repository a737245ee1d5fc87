/*
 * Declares the designer's settings store: values are set and read by key, each key may have a
 * default, and change listeners are added and removed.
 */
package com.zenlatix.ds.designer.service;

import com.zenlatix.ds.client.common.Service;

/**
 * The designer's settings by key.
 */
public interface ConfigurationService extends Service {

	public void setValue(String key, Object value);

	public Object getValue(String key);

	public Object getDefaultValue(String key);

	public void addListener(ConfigurationChangeListener listener);

	public void removeListener(ConfigurationChangeListener listener);
}
