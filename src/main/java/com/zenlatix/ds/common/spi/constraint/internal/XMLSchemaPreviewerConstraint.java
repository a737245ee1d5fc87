/*
 * Holds the schema text that an action parameter shows; data is a plain field, null until it is
 * set.
 */
package com.zenlatix.ds.common.spi.constraint.internal;

import com.zenlatix.ds.common.spi.constraint.ActionConstraint;

/**
 * Shows an XML schema text.
 */
public class XMLSchemaPreviewerConstraint extends ActionConstraint {

	private static final long serialVersionUID = 1L;

	private String data;

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}
