package com.zenlatix.notes;

/**
 * The name and Notes type code of an item of a document.
 */
public class ItemInfo {

	public String name;

	public int type;

	public ItemInfo(String name, int type) {
		this.name = name;
		this.type = type;
	}
}
