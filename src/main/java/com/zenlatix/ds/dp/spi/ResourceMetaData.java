package com.zenlatix.ds.dp.spi;

import com.zenlatix.ds.common.dp.ResourceInfo;

/**
 * The description of a resource shown to clients: attributes "label", "default_type" and the
 * pool flags.
 */
public class ResourceMetaData {

	private final ResourceInfo info;

	public ResourceMetaData(ResourceFactory factory, ResourceContext context) {
		info = new ResourceInfo(factory.getResourceName());
	}

	public ResourceInfo getInfo() {
		return info;
	}

	public void setLabel(String label) {
		info.setStringAttribute("label", label); //$NON-NLS-1$
	}

	public void setDescription(String description) {
		info.setStringAttribute("description", description); //$NON-NLS-1$
	}

	public void setDefaultType(String type) {
		info.setStringAttribute("default_type", type); //$NON-NLS-1$
	}

	public void setPoolSupported(boolean supported) {
		info.setBooleanAttribute("pool_supported", supported); //$NON-NLS-1$
	}

	public void setPoolDisabled(boolean disabled) {
		info.setBooleanAttribute("pool_disabled", disabled); //$NON-NLS-1$
	}
}
