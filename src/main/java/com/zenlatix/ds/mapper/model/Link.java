package com.zenlatix.ds.mapper.model;

/**
 * A link into an input slot of an icon, from its source icon.
 */
public class Link {

	private final IMapperIcon source;

	public Link(IMapperIcon source) {
		this.source = source;
	}

	public IMapperIcon getSource() {
		return source;
	}
}
