package com.zenlatix.ds.common.spi.constraint;

import java.io.Serializable;

/**
 * One choice of a Multi: the stored value and the text shown for it (the value itself when no
 * text is given).
 */
public class Item implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String value;
	private final String displayString;

	public Item(String value) {
		this(value, value);
	}

	public Item(String value, String displayString) {
		this.value = value;
		this.displayString = displayString;
	}

	public String getValue() {
		return value;
	}

	public String getDisplayString() {
		return displayString;
	}

	public String toString() {
		return displayString;
	}
}
