/*
 * Adapts a ConfigurationImpl built from a map to the Configuration interface, forwarding each
 * accessor and each table or tree factory call to it unchanged. toProperties converts the
 * delegate's properties into the stored key::value form.
 */
package com.zenlatix.ds.common.spi.config.prop;

import com.zenlatix.ds.common.spi.config.NodeValue;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.common.spi.param.TableColumn;
import com.zenlatix.ds.dp.mgr.ConfigurationImpl;

import java.util.Map;
import java.util.Properties;

/**
 * A configuration held as the properties of a resource pool, which can be turned back into them.
 */
public class PropertiesConfigurationImpl implements Configuration {

	/**
	 * Starts with a delegate built from a null map, so this field is never null, even before
	 * setMap is called.
	 */
	private ConfigurationImpl conf = new ConfigurationImpl(null);

	public void setMap(Map map) {
		// Replaces the whole delegate rather than merging into it. Values set before through
		// setValue or the create methods are dropped with the old delegate.
		conf = new ConfigurationImpl(map);
	}

	/**
	 * The properties in the form the pool stores them, <code>key::value</code>.
	 */
	public Properties toProperties() {
		return ConfigurationImpl.toStoredProperties(conf.toProperties());
	}

	public Value getValue(String key) {
		return conf.getValue(key);
	}

	public void setValue(String key, String value) {
		conf.setValue(key, value);
	}

	public String getRawString(String key) {
		return conf.getRawString(key);
	}

	public void setReferenceName(String key, String value) {
		conf.setReferenceName(key, value);
	}

	public boolean isTable(String key) {
		return conf.isTable(key);
	}

	public Table getTable(String key) {
		return conf.getTable(key);
	}

	public Table createTable(String key, TableColumn[] columns) {
		return conf.createTable(key, columns);
	}

	public Table createTable(String key, TableColumn[] columns, String[][] values) {
		return conf.createTable(key, columns, values);
	}

	public boolean isTree(String key) {
		return conf.isTree(key);
	}

	public Tree getTree(String key) {
		return conf.getTree(key);
	}

	public Tree createTree(String key) {
		return conf.createTree(key);
	}

	public Tree createTree(String key, NodeValue values) {
		return conf.createTree(key, values);
	}
}
