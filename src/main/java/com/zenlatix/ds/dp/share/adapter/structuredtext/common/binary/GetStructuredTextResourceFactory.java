package com.zenlatix.ds.dp.share.adapter.structuredtext.common.binary;

import com.zenlatix.ds.common.spi.constraint.ResourceConstraint;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.dp.share.adapter.common.CompatibilityUtil;
import com.zenlatix.ds.dp.spi.Resource;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceContext;

/**
 * Factory of the format resource that the reads use.
 */
public class GetStructuredTextResourceFactory extends StructuredTextResourceFactory {

	public static final String RESOURCE_NAME = "get_format";

	public String getResourceName() {
		return RESOURCE_NAME;
	}

	public Resource createResource(ResourceConfiguration conf, ResourceContext context) throws Exception {
		return new GetStructuredTextResource(conf);
	}

	/**
	 * The RESOURCE parameter of a read: a reference to a read format resource, required except in
	 * the compatibility mode, where the format stands in the operation's own settings.
	 */
	public static ResourceConstraint createResourceConstraint(Configuration conf) {
		ResourceConstraint constraint = new ResourceConstraint();
		constraint.setLabel(Messages.getString("GetStructuredTextResourceFactory.resource"));
		constraint.setRequired(!CompatibilityUtil.isCompatibility(conf));
		constraint.setResourceNameRegex(RESOURCE_NAME);
		return constraint;
	}
}
