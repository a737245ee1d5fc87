package com.zenlatix.ds.common.console;

import java.io.Serializable;

/**
 * A named argument of a console command and its value.
 */
public class CommandArgument implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String name;
	private String argument;

	public CommandArgument(String name) {
		this.name = name;
	}

	public void setArgument(String argument) {
		this.argument = argument;
	}

	@Override
	public String toString() {
		return name + "=" + argument;
	}
}
