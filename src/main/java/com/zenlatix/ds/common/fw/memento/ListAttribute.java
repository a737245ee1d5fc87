/*
 * Keeps strings in the order they were added, duplicates and nulls included, reads them back by
 * position, and can be emptied for reuse by clear.
 */
package com.zenlatix.ds.common.fw.memento;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An ordered list of strings held in {@link Attributes}.
 */
public class ListAttribute implements Serializable {

	private static final long serialVersionUID = 1L;

	private final List<String> values = new ArrayList<>();

	public int size() {
		return values.size();
	}

	public String getString(int index) {
		// Throws IndexOutOfBoundsException for an index outside 0 to size()-1.
		return values.get(index);
	}

	public void addString(String value) {
		values.add(value);
	}

	public void clear() {
		values.clear();
	}
}
