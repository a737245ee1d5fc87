/*
 * Mutable serializable pair of module name and resource name, both null until set; the provider's
 * findAvailableResources returns arrays of these.
 */
package com.zenlatix.ds.common.spi.config;

import java.io.Serializable;

/**
 * A resource of a module, by module and resource name.
 */
public class ResourceIdentifier implements Serializable {

	private static final long serialVersionUID = 1L;

	private String moduleName;
	private String resourceName;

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
}
