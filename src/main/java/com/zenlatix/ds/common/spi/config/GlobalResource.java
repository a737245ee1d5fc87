package com.zenlatix.ds.common.spi.config;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A global resource: a resource of a module under a name, with one pool configuration per
 * execution type ("default" and others).
 */
public class GlobalResource implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String name;
	private String moduleName;
	private String resourceName;
	private final Map<String, PoolConf> poolConfs = new LinkedHashMap<String, PoolConf>();

	public GlobalResource(String name) {
		this.name = name;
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

	public String[] getTypes() {
		return poolConfs.keySet().toArray(new String[0]);
	}

	public PoolConf[] getPoolConfs() {
		return poolConfs.values().toArray(new PoolConf[0]);
	}

	public boolean containsType(String type) {
		return poolConfs.containsKey(type);
	}

	public PoolConf getPoolConf(String type) {
		return poolConfs.get(type);
	}

	public void putPoolConf(String type, PoolConf conf) {
		poolConfs.put(type, conf);
	}

	public PoolConf removePoolConf(String type) {
		return poolConfs.remove(type);
	}

	/**
	 * A copy with its own map of the same pool configurations.
	 */
	public GlobalResource copy() {
		GlobalResource copy = new GlobalResource(name);
		copy.moduleName = moduleName;
		copy.resourceName = resourceName;
		copy.poolConfs.putAll(poolConfs);
		return copy;
	}
}
