package com.zenlatix.ds.client.common.structuredtext;

/**
 * The first column of each row of a definition file: its kind, written in full or as one letter.
 */
public enum StructuredDefFilePrefix {
	GROUP("GROUP", "G"), //$NON-NLS-1$ //$NON-NLS-2$
	RECORD("RECORD", "R"), //$NON-NLS-1$ //$NON-NLS-2$
	FIELD("FIELD", "F"); //$NON-NLS-1$ //$NON-NLS-2$

	private final String prefix;
	private final String shortCut;

	private StructuredDefFilePrefix(String prefix, String shortCut) {
		this.prefix = prefix;
		this.shortCut = shortCut;
	}

	public String getPrefix() {
		return prefix;
	}

	public String getShortCut() {
		return shortCut;
	}
}
