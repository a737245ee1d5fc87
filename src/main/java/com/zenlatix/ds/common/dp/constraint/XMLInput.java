package com.zenlatix.ds.common.dp.constraint;

/**
 * An XML input, optionally with its schema and the key of the output it comes from: the
 * old-generation name, and the base of {@link com.zenlatix.ds.common.spi.constraint.XMLInput}.
 */
public class XMLInput extends com.zenlatix.ds.common.spi.constraint.InputValueConstraint {

	private static final long serialVersionUID = 1L;

	private String schema;
	private String inputFrom;

	public XMLInput(String key) {
		super(key);
	}

	public String getSchema() {
		return schema;
	}

	public void setSchema(String schema) {
		this.schema = schema;
	}

	public String getInputFrom() {
		return inputFrom;
	}

	public void setInputFrom(String inputFrom) {
		this.inputFrom = inputFrom;
	}
}
