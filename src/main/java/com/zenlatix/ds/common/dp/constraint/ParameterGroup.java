package com.zenlatix.ds.common.dp.constraint;

import com.zenlatix.ds.common.spi.constraint.Identifiable;

import java.io.Serializable;

/**
 * A named tab or section that gathers parameters: the old-generation name, and the base of
 * {@link com.zenlatix.ds.common.spi.constraint.ParameterGroup}.
 */
public class ParameterGroup implements Identifiable, Serializable {

	private static final long serialVersionUID = 1L;

	private final String key;
	private String label;

	public ParameterGroup(String key) {
		this.key = key;
	}

	public ParameterGroup(String key, String label) {
		this.key = key;
		this.label = label;
	}

	public String getKey() {
		return key;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}
}
