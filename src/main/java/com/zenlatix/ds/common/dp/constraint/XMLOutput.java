package com.zenlatix.ds.common.dp.constraint;

/**
 * An XML output, optionally with its schema: the old-generation name, and the base of
 * {@link com.zenlatix.ds.common.spi.constraint.XMLOutput}.
 */
public class XMLOutput extends com.zenlatix.ds.common.spi.constraint.OutputValueConstraint {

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
