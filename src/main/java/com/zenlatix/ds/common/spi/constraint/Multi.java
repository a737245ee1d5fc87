/*
 * Field constraint offering fixed items, built from Item objects or from plain strings that each
 * become an Item showing its own value. It also stores a display style and a shortcut for each
 * item value.
 */
package com.zenlatix.ds.common.spi.constraint;

import java.util.HashMap;
import java.util.Map;

/**
 * A choice among fixed items.
 */
public class Multi extends FieldConstraint {

	private static final long serialVersionUID = 1L;

	private int style;
	/**
	 * Keyed by item value. Setting a shortcut twice for one value keeps the last one, and an
	 * unknown value yields null.
	 */
	private final Map<String, String> itemShortcuts = new HashMap<String, String>();

	public Multi() {
	}

	public Multi(Item[] items) {
		setItems(items);
	}

	/**
	 * Items that show their own values.
	 */
	public Multi(String[] values) {
		Item[] items = new Item[values.length];
		for (int i = 0; i < items.length; i++) {
			items[i] = new Item(values[i]);
		}
		setItems(items);
	}

	public int getStyle() {
		return style;
	}

	public void setStyle(int style) {
		this.style = style;
	}

	public String getShortcutForItem(String value) {
		return itemShortcuts.get(value);
	}

	public void setShortcutForItem(String value, String shortcut) {
		itemShortcuts.put(value, shortcut);
	}
}
