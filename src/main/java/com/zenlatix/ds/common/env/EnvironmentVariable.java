package com.zenlatix.ds.common.env;

import java.io.Serializable;

/**
 * A named environment variable of the server, with its value and a description.
 */
public class EnvironmentVariable implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String name;
	private String value;
	private String description;

	public EnvironmentVariable(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
