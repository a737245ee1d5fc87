package com.zenlatix.ds.common.spi.constraint;

/**
 * An XML output, optionally with its schema.
 */
public class XMLOutput extends OutputValueConstraint {

	private static final long serialVersionUID = 1L;

	private String schema;

	public XMLOutput(String key) {
		super(key);
	}

	public String getSchema() {
		return schema;
	}

	public void setSchema(String schema) {
		this.schema = schema;
	}
}
