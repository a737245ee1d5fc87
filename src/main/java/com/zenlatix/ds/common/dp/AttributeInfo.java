/*
 * Stores attributes of any type under string keys, in one map per named instance. The typed
 * getters and setters all share that map and convert or cast whatever is stored.
 */
package com.zenlatix.ds.common.dp;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Named attributes describing a module, resource or operation to its clients (label, category,
 * icons, flags).
 */
public abstract class AttributeInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String name;
	private final Map<String, Object> attributes = new HashMap<String, Object>();

	protected AttributeInfo(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public Object getAttribute(String key) {
		return attributes.get(key);
	}

	public void setAttribute(String key, Object value) {
		attributes.put(key, value);
	}

	public String getStringAttribute(String key) {
		Object value = attributes.get(key);
		// Any stored object reads as its toString, for example Boolean.TRUE as "true"; only an
		// absent or null value gives null.
		return value == null ? null : value.toString();
	}

	public void setStringAttribute(String key, String value) {
		attributes.put(key, value);
	}

	/**
	 * An unset attribute reads as false.
	 */
	public boolean getBooleanAttribute(String key) {
		Object value = attributes.get(key);
		// Other stored types are parsed from their string form, ignoring case: "TRUE" gives true
		// and "yes" gives false.
		return value instanceof Boolean ? (Boolean) value : Boolean.parseBoolean(String.valueOf(value));
	}

	public void setBooleanAttribute(String key, boolean value) {
		attributes.put(key, Boolean.valueOf(value));
	}

	public byte[] getBinaryAttribute(String key) {
		// Throws ClassCastException if a value of another type was stored under the key.
		return (byte[]) attributes.get(key);
	}

	public void setBinaryAttribute(String key, byte[] value) {
		attributes.put(key, value);
	}
}
