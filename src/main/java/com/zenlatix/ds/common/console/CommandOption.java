package com.zenlatix.ds.common.console;

import java.io.Serializable;

/**
 * An option of a console command: short and long name (-w, --wait), how many arguments it takes,
 * its description and the value given.
 */
public class CommandOption implements Serializable {

	private static final long serialVersionUID = 1L;

	private final char shortName;
	private final String longName;
	private final int argumentCount;
	private final String description;
	private Object value;

	public CommandOption(char shortName, String longName, int argumentCount, String description) {
		this.shortName = shortName;
		this.longName = longName;
		this.argumentCount = argumentCount;
		this.description = description;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return "-" + shortName + "|--" + longName + (argumentCount > 0 ? "=" + value : value == null ? "" : "(" + value + ")")
				+ (description.isEmpty() ? "" : ": " + description);
	}
}
