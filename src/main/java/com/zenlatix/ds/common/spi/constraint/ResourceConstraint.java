package com.zenlatix.ds.common.spi.constraint;

/**
 * A choice of global resource; the regex "moduleRegex:resourceRegex" (or a resource regex alone)
 * selects the resources offered.
 */
public class ResourceConstraint extends FieldConstraint {

	private static final long serialVersionUID = 1L;

	private String resourceNameRegex;

	public String getResourceNameRegex() {
		return resourceNameRegex;
	}

	public void setResourceNameRegex(String resourceNameRegex) {
		this.resourceNameRegex = resourceNameRegex;
	}
}
