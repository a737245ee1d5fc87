package com.zenlatix.ds.dp.mgr;

import com.zenlatix.ds.common.fw.util.Crypto;
import com.zenlatix.ds.common.spi.config.NodeValue;
import com.zenlatix.ds.common.spi.param.TableColumn;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The configuration of an operation or resource, read from its properties. A table is held in
 * properties of the form <code>key[row].column</code> (for example "PATH_CONFIG[0].LOCAL_PATH");
 * every other property is a plain value. Steps and pools store each key as <code>key::value</code>
 * (for example "WSDL_RESOURCE::value"), which reads as the key. Values of password parameters are
 * stored encrypted.
 */
public class ConfigurationImpl implements OperationConfiguration, ResourceConfiguration {

	private static final Pattern TABLE_KEY = Pattern.compile("(.+)\\[(\\d+)\\]\\.(.+)"); //$NON-NLS-1$

	private static final String VALUE_SUFFIX = "::value"; //$NON-NLS-1$

	private final Map<String, String> values = new LinkedHashMap<String, String>();
	private final Map<String, TableImpl> tables = new LinkedHashMap<String, TableImpl>();
	private final Map<String, TreeImpl> trees = new LinkedHashMap<String, TreeImpl>();
	private final Set<String> encryptedKeys = new HashSet<String>();

	public ConfigurationImpl(Map properties) {
		if (properties == null) {
			return;
		}
		Map<String, Map<Integer, Map<String, String>>> rows = new LinkedHashMap<String, Map<Integer, Map<String, String>>>();
		for (Iterator i = properties.entrySet().iterator(); i.hasNext();) {
			Map.Entry entry = (Map.Entry) i.next();
			String key = String.valueOf(entry.getKey());
			key = key.endsWith(VALUE_SUFFIX) ? key.substring(0, key.length() - VALUE_SUFFIX.length()) : key;
			String value = entry.getValue() == null ? null : String.valueOf(entry.getValue());
			Matcher m = TABLE_KEY.matcher(key);
			if (m.matches()) {
				Map<Integer, Map<String, String>> table = rows.get(m.group(1));
				if (table == null) {
					table = new java.util.TreeMap<Integer, Map<String, String>>();
					rows.put(m.group(1), table);
				}
				Integer row = Integer.valueOf(m.group(2));
				Map<String, String> cells = table.get(row);
				if (cells == null) {
					cells = new LinkedHashMap<String, String>();
					table.put(row, cells);
				}
				cells.put(m.group(3), value);
			} else {
				values.put(key, value);
			}
		}
		for (Map.Entry<String, Map<Integer, Map<String, String>>> entry : rows.entrySet()) {
			List<String> columns = new ArrayList<String>();
			for (Map<String, String> cells : entry.getValue().values()) {
				for (String column : cells.keySet()) {
					if (!columns.contains(column)) {
						columns.add(column);
					}
				}
			}
			String[][] cellValues = new String[entry.getValue().size()][columns.size()];
			int r = 0;
			for (Map<String, String> cells : entry.getValue().values()) {
				for (int c = 0; c < columns.size(); c++) {
					cellValues[r][c] = cells.get(columns.get(c));
				}
				r++;
			}
			tables.put(entry.getKey(), new TableImpl(entry.getKey(), columns.toArray(new String[0]), cellValues));
		}
	}

	/**
	 * The properties with each key in the stored form <code>key::value</code>.
	 */
	public static Properties toStoredProperties(Properties properties) {
		Properties stored = new Properties();
		for (String key : properties.stringPropertyNames()) {
			stored.setProperty(key + VALUE_SUFFIX, properties.getProperty(key));
		}
		return stored;
	}

	/**
	 * Puts the columns of a table read from properties in the order of its parameter's columns
	 * (properties carry no order); a column without cells reads as unset.
	 */
	public void alignTable(String key, TableColumn[] columns) {
		TableImpl table = tables.get(key);
		if (table == null) {
			return;
		}
		String[][] rows = new String[table.rows.length][columns.length];
		for (int c = 0; c < columns.length; c++) {
			for (int r = 0; r < rows.length; r++) {
				rows[r][c] = table.getValue(r, columns[c].getKey()).toString(null);
			}
		}
		createTable(key, columns, rows);
	}

	/**
	 * Marks the values of the key as stored encrypted.
	 */
	void setEncrypted(String key) {
		encryptedKeys.add(key);
	}

	public Value getValue(String key) {
		return new ValueImpl(values.get(key), encryptedKeys.contains(key));
	}

	public void setValue(String key, String value) {
		values.put(key, value);
	}

	public String getRawString(String key) {
		return values.get(key);
	}

	public void setReferenceName(String key, String value) {
		values.put(key, value);
	}

	public boolean isTable(String key) {
		return tables.containsKey(key);
	}

	/**
	 * An empty table when none is held under the key.
	 */
	public Table getTable(String key) {
		TableImpl table = tables.get(key);
		return table == null ? new TableImpl(key, new String[0], new String[0][]) : table;
	}

	public Table createTable(String key, TableColumn[] columns) {
		return createTable(key, columns, new String[0][]);
	}

	public Table createTable(String key, TableColumn[] columns, String[][] rows) {
		String[] keys = new String[columns.length];
		for (int i = 0; i < keys.length; i++) {
			keys[i] = columns[i].getKey();
		}
		TableImpl table = new TableImpl(key, keys, rows == null ? new String[0][] : rows);
		tables.put(key, table);
		return table;
	}

	public boolean isTree(String key) {
		return trees.containsKey(key);
	}

	public Tree getTree(String key) {
		return trees.get(key);
	}

	public Tree createTree(String key) {
		return createTree(key, null);
	}

	public Tree createTree(String key, NodeValue root) {
		TreeImpl tree = new TreeImpl(key, root);
		trees.put(key, tree);
		return tree;
	}

	/**
	 * The plain values, then each table cell as <code>key[row].column</code>; unset values are
	 * left out.
	 */
	public Properties toProperties() {
		Properties props = new Properties();
		for (Map.Entry<String, String> entry : values.entrySet()) {
			if (entry.getValue() != null) {
				props.setProperty(entry.getKey(), entry.getValue());
			}
		}
		for (TableImpl table : tables.values()) {
			for (int r = 0; r < table.rows.length; r++) {
				for (int c = 0; c < table.columns.length && c < table.rows[r].length; c++) {
					if (table.rows[r][c] != null) {
						props.setProperty(table.key + '[' + r + "]." + table.columns[c], table.rows[r][c]); //$NON-NLS-1$
					}
				}
			}
		}
		return props;
	}

	static class ValueImpl implements Value {

		private final String value;
		private final boolean encrypted;

		ValueImpl(String value, boolean encrypted) {
			this.value = value;
			this.encrypted = encrypted;
		}

		public boolean isNull() {
			return value == null;
		}

		/**
		 * The stored text; "" when unset.
		 */
		public String toString() {
			return value == null ? "" : value; //$NON-NLS-1$
		}

		public String toString(String defaultValue) {
			return value == null ? defaultValue : value;
		}

		public boolean toBoolean() {
			return Boolean.parseBoolean(value == null ? null : value.trim());
		}

		public boolean toBoolean(boolean defaultValue) {
			return isBlank() ? defaultValue : toBoolean();
		}

		public int toInt() {
			return Integer.parseInt(value.trim());
		}

		public int toInt(int defaultValue) {
			return isBlank() ? defaultValue : toInt();
		}

		public long toLong(long defaultValue) {
			return isBlank() ? defaultValue : Long.parseLong(value.trim());
		}

		public boolean isEncrypted() {
			return encrypted && !isBlank();
		}

		/** Values compare by their text; an unset value comes first. */
		public int compareTo(Value other) {
			String o = other == null || other.isNull() ? null : other.toString();
			return value == null ? (o == null ? 0 : -1) : o == null ? 1 : value.compareTo(o);
		}

		/**
		 * A value that does not decrypt is an error of the stored configuration.
		 */
		public String decryptPassword() {
			try {
				return Crypto.decrypt(value);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}

		private boolean isBlank() {
			return value == null || value.trim().length() == 0;
		}
	}

	static class TableImpl implements Table {

		private final String key;
		private final String[] columns;
		private final String[][] rows;

		TableImpl(String key, String[] columns, String[][] rows) {
			this.key = key;
			this.columns = columns;
			this.rows = rows;
		}

		public String getKey() {
			return key;
		}

		public int getRowCount() {
			return rows.length;
		}

		public String[] getColumnKeys() {
			return columns.clone();
		}

		/**
		 * An unknown column or a short row reads as an unset value.
		 */
		public Value getValue(int row, String columnKey) {
			for (int c = 0; c < columns.length; c++) {
				if (columns[c].equals(columnKey)) {
					return new ValueImpl(c < rows[row].length ? rows[row][c] : null, false);
				}
			}
			return new ValueImpl(null, false);
		}

		/**
		 * A column past the row's end reads as an unset value.
		 */
		public Value getValue(int row, int column) {
			return new ValueImpl(column < rows[row].length ? rows[row][column] : null, false);
		}

		public String[][] toStringArray() {
			String[][] copy = new String[rows.length][];
			for (int r = 0; r < rows.length; r++) {
				copy[r] = rows[r].clone();
			}
			return copy;
		}
	}

	static class TreeImpl implements Tree {

		private final String key;
		private final NodeValue root;

		TreeImpl(String key, NodeValue root) {
			this.key = key;
			this.root = root;
		}

		public String getKey() {
			return key;
		}

		public NodeValue getRoot() {
			return root;
		}
	}
}
