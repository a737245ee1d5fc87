package com.zenlatix.ds.dp.share.adapter.lotusnotes;

/**
 * A search key: the item name and the value documents must hold.
 */
public class NotesKey {

	private final String name;

	private final String value;

	public NotesKey(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
