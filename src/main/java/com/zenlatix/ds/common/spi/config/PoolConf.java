package com.zenlatix.ds.common.spi.config;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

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
	private long lifetime = 10 * 60 * 1000L;
	private long timeout;
	private boolean poolDisabled;
	private String owner;
	private String group;
	private int mode = 0640;

	public PoolConf(String name) {
		this.name = name;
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

	public Map<String, String> getResourceProperties() {
		return resourceProperties;
	}

	public void setResourceProperties(Map<String, String> resourceProperties) {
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
