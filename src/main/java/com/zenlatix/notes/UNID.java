package com.zenlatix.notes;

import java.util.Locale;

/**
 * The universal ID of a note: 32 hexadecimal digits.
 */
public class UNID {

	private final String id;

	private UNID(String id) {
		this.id = id;
	}

	/** @throws NumberFormatException when the text is not 32 hexadecimal digits */
	public static UNID parse(String text) {
		String id = text.trim();
		if (!id.matches("[0-9A-Fa-f]{32}")) {
			throw new NumberFormatException("Invalid UNID: " + text);
		}
		return new UNID(id.toUpperCase(Locale.ROOT));
	}

	public boolean equals(Object o) {
		return o instanceof UNID && ((UNID) o).id.equals(id);
	}

	public int hashCode() {
		return id.hashCode();
	}

	public String toString() {
		return id;
	}
}
