/*
 * Holds one pool definition and converts it to and from a memento. The memento constructor reads
 * module, resource, capacities, lifetime, timeout, the disabled flag and nested resource
 * properties, and serialize writes the same keys under a "pool" element. Owner, group and mode are
 * not part of the memento, so they are set only through their setters.
 */
package com.zenlatix.ds.common.spi.config;

import com.zenlatix.ds.common.fw.memento.Attributes;
import com.zenlatix.ds.common.fw.memento.MementoObject;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The definition of one pool of a global resource, as stored in /etc/dpc/&lt;name&gt;/&lt;type&gt;:
 * the module and resource it makes, their properties, and how it pools them. A maximum capacity
 * of 0 or less means no upper bound; the lifetime (ms) is how long an idle resource is kept; the
 * timeout (ms, 0 or less: wait for ever) is how long a request waits at the upper bound.
 */
public class PoolConf implements Serializable {

	private static final long serialVersionUID = 1L;

	private static final String TAG = "pool"; //$NON-NLS-1$
	private static final String KEY_MODULE = "module"; //$NON-NLS-1$
	private static final String KEY_RESOURCE = "resource"; //$NON-NLS-1$
	private static final String KEY_PROPERTIES = "properties"; //$NON-NLS-1$
	private static final String KEY_INITIAL_CAPACITY = "initialCapacity"; //$NON-NLS-1$
	private static final String KEY_MAX_CAPACITY = "maxCapacity"; //$NON-NLS-1$
	private static final String KEY_LIFETIME = "lifetime"; //$NON-NLS-1$
	private static final String KEY_TIMEOUT = "timeout"; //$NON-NLS-1$
	private static final String KEY_POOL_DISABLED = "poolDisabled"; //$NON-NLS-1$

	private final String name;
	private String moduleName;
	private String resourceName;
	private Map<String, String> resourceProperties = new LinkedHashMap<String, String>();
	private int initialCapacity;
	private int maxCapacity;
	/**
	 * Default idle lifetime is 10 × 60 × 1000 = 600000 ms, ten minutes; it is kept when the stored
	 * value is missing or blank.
	 */
	private long lifetime = 10 * 60 * 1000L;
	private long timeout;
	private boolean poolDisabled;
	private String owner;
	private String group;
	/**
	 * Octal literal, 416 in decimal.
	 */
	private int mode = 0640;

	public PoolConf(String name) {
		this.name = name;
	}

	/**
	 * Reads the definition stored for the global resource of the given name.
	 */
	public PoolConf(String name, MementoObject memento) {
		this(name);
		Attributes attrs = memento.getAttributes();
		moduleName = attrs.getString(KEY_MODULE);
		resourceName = attrs.getString(KEY_RESOURCE);
		// Each numeric field falls back to its current value, the field default, when the
		// attribute is missing or blank. For example, a lifetime attribute of " 300000 " is
		// trimmed and parsed to 300000, while a non-numeric one throws NumberFormatException.
		initialCapacity = toInt(attrs.getString(KEY_INITIAL_CAPACITY), initialCapacity);
		maxCapacity = toInt(attrs.getString(KEY_MAX_CAPACITY), maxCapacity);
		lifetime = toLong(attrs.getString(KEY_LIFETIME), lifetime);
		timeout = toLong(attrs.getString(KEY_TIMEOUT), timeout);
		// Boolean.parseBoolean gives true only for "true" in any letter case, so a missing or
		// unknown value leaves the pool enabled.
		poolDisabled = Boolean.parseBoolean(attrs.getString(KEY_POOL_DISABLED));
		// Properties come from a nested attribute set; each key is read as a String and copied
		// into the insertion-ordered map.
		Attributes props = attrs.getAttributes(KEY_PROPERTIES);
		for (Object key : props.keySet()) {
			resourceProperties.put((String) key, props.getString((String) key));
		}
	}

	/**
	 * Writes every field the memento constructor reads, numbers as decimal text, so a PoolConf
	 * read back from this element has the same pooling values. The name is not written; when
	 * reading, it comes from the caller.
	 */
	public Element serialize(Document doc) {
		MementoObject memento = new MementoObject(TAG);
		Attributes attrs = memento.getAttributes();
		attrs.setString(KEY_MODULE, moduleName);
		attrs.setString(KEY_RESOURCE, resourceName);
		attrs.setString(KEY_INITIAL_CAPACITY, String.valueOf(initialCapacity));
		attrs.setString(KEY_MAX_CAPACITY, String.valueOf(maxCapacity));
		attrs.setString(KEY_LIFETIME, String.valueOf(lifetime));
		attrs.setString(KEY_TIMEOUT, String.valueOf(timeout));
		attrs.setString(KEY_POOL_DISABLED, String.valueOf(poolDisabled));
		Attributes props = attrs.getAttributes(KEY_PROPERTIES);
		for (Map.Entry<String, String> entry : resourceProperties.entrySet()) {
			props.setString(entry.getKey(), entry.getValue());
		}
		return memento.serialize(doc);
	}

	private static int toInt(String value, int defaultValue) {
		return value == null || value.trim().length() == 0 ? defaultValue : Integer.parseInt(value.trim());
	}

	private static long toLong(String value, long defaultValue) {
		return value == null || value.trim().length() == 0 ? defaultValue : Long.parseLong(value.trim());
	}

	public String getName() {
		return name;
	}

	public String getModuleName() {
		return moduleName;
	}

	public void setModuleName(String moduleName) {
		this.moduleName = moduleName;
	}

	public String getResourceName() {
		return resourceName;
	}

	public void setResourceName(String resourceName) {
		this.resourceName = resourceName;
	}

	/**
	 * Returns the live map, so changes made through it alter this configuration.
	 */
	public Map<String, String> getResourceProperties() {
		return resourceProperties;
	}

	public void setResourceProperties(Map<String, String> resourceProperties) {
		// The copy keeps later changes to the caller's map out of this object; a null argument
		// throws NullPointerException.
		this.resourceProperties = new LinkedHashMap<String, String>(resourceProperties);
	}

	public int getInitialCapacity() {
		return initialCapacity;
	}

	public void setInitialCapacity(int initialCapacity) {
		this.initialCapacity = initialCapacity;
	}

	public int getMaxCapacity() {
		return maxCapacity;
	}

	public void setMaxCapacity(int maxCapacity) {
		this.maxCapacity = maxCapacity;
	}

	public long getLifetime() {
		return lifetime;
	}

	public void setLifetime(long lifetime) {
		this.lifetime = lifetime;
	}

	public long getTimeout() {
		return timeout;
	}

	public void setTimeout(long timeout) {
		this.timeout = timeout;
	}

	public boolean getPoolDisabled() {
		return poolDisabled;
	}

	public void setPoolDisabled(boolean poolDisabled) {
		this.poolDisabled = poolDisabled;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}
}
