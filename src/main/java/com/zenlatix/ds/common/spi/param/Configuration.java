package com.zenlatix.ds.common.spi.param;

import com.zenlatix.ds.common.spi.config.NodeValue;

/**
 * The values of a component's parameters, by parameter key: plain values, tables and trees.
 */
public interface Configuration {

	/**
	 * One value; never null itself, {@link #isNull()} tells an unset value.
	 */
	interface Value extends Comparable<Value> {

		boolean isNull();

		String toString();

		/**
		 * The stored text, or the default while unset.
		 */
		String toString(String defaultValue);

		boolean toBoolean();

		boolean toBoolean(boolean defaultValue);

		int toInt();

		int toInt(int defaultValue);

		long toLong(long defaultValue);

		/**
		 * Whether the value is stored encrypted (a password).
		 */
		boolean isEncrypted();

		/**
		 * The plain text of an encrypted value.
		 */
		String decryptPassword();
	}

	/**
	 * Rows of values by column key.
	 */
	interface Table {

		String getKey();

		int getRowCount();

		String[] getColumnKeys();

		Value getValue(int row, String columnKey);

		Value getValue(int row, int column);

		String[][] toStringArray();
	}

	/**
	 * A tree of node values.
	 */
	interface Tree {

		String getKey();

		NodeValue getRoot();
	}

	Value getValue(String key);

	void setValue(String key, String value);

	String getRawString(String key);

	void setReferenceName(String key, String value);

	boolean isTable(String key);

	Table getTable(String key);

	Table createTable(String key, TableColumn[] columns);

	Table createTable(String key, TableColumn[] columns, String[][] values);

	boolean isTree(String key);

	Tree getTree(String key);

	Tree createTree(String key);

	Tree createTree(String key, NodeValue values);
}
