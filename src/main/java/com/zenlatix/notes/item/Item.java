package com.zenlatix.notes.item;

/**
 * The values of an item (text, numbers or dates) with its Notes type code.
 */
public class Item {

	private final int type;

	private final Object[] values;

	public Item(int type, Object[] values) {
		this.type = type;
		this.values = values;
	}

	public int type() {
		return type;
	}

	public int length() {
		return values.length;
	}

	public Object get(int index) {
		return values[index];
	}

	public String getString(int index) {
		return values[index] == null ? null : values[index].toString();
	}

	public String[] getStringArray() {
		String[] strings = new String[values.length];
		for (int i = 0; i < values.length; i++) {
			strings[i] = getString(i);
		}
		return strings;
	}
}
