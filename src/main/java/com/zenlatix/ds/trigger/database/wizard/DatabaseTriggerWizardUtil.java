/*
 * Fetches metadata through a DataProcessingConnection by running named operations of the
 * db_util_adapter module: database resource names filtered from supplied GlobalResources, table
 * names for a resource, and column names for a table. Each of the three query methods follows the
 * same order: begin a transaction, build an operation configurator, optionally fill its
 * properties, create and execute the operation, read the table stored under "main_data" row by
 * row, close the iterator and the operation, and commit in a finally block. setProperty,
 * getConfigElement and setValue locate a config element by key across every parameter group of the
 * configurator and write the value into it. getStatusColumn separately pairs status values with
 * localized labels.
 */
package com.zenlatix.ds.trigger.database.wizard;

import com.zenlatix.ds.common.dp.connection.DataProcessingConnection;
import com.zenlatix.ds.common.dp.connection.DataProcessingOperation;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.spi.config.ConfigElement;
import com.zenlatix.ds.common.spi.config.ConfigElementContainer;
import com.zenlatix.ds.common.spi.config.GlobalResource;
import com.zenlatix.ds.common.spi.config.PropertyConfigElement;
import com.zenlatix.ds.common.spi.config.ResourceConfigElement;
import com.zenlatix.ds.common.spi.constraint.ParameterGroup;
import com.zenlatix.ds.common.xmlfw.table.Column;
import com.zenlatix.ds.common.xmlfw.table.Row;
import com.zenlatix.ds.common.xmlfw.table.TableRowIterator;
import com.zenlatix.ds.xmlfw.DataParserFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;

/**
 * DatabaseTriggerWizard Utility
 * 
 */
public class DatabaseTriggerWizardUtil {

	/**
	 * Module Name
	 */
	private static final String MODULE_NAME = "db_util_adapter";

	/**
	 * Operation to get module name prefixes of rdb
	 */
	private static final String OPERATION_GET_RDB_MODULE_NAME_PREFIXES = "get_rdb_module_name_prefixes";

	/**
	 * Operation to get table names
	 */
	private static final String OPERATION_GET_TABLE_NAMES = "get_table_names";

	/**
	 * Operation to get column names
	 */
	private static final String OPERATION_GET_COLUMN_NAMES = "get_column_names";

	/**
	 * Default key
	 */
	private static final String DEFAULT_KEY = "main_data";

	/**
	 * Module Names Record Index
	 */
	private static final int MODULE_NAMES_RECORD_INDEX = 0;

	/**
	 * Exclude Names Record Index
	 */
	private static final int EXCLUDE_NAMES_RECORD_INDEX = 1;

	/**
	 * get status column
	 * 
	 * @param initialValue
	 * @param insertValue
	 * @param updateValue
	 * @param deleteValue
	 * @param deletedValue
	 * @return status column
	 */
	public static String[][] getStatusColumn(String initialValue, String insertValue, String updateValue,
			String deleteValue, String deletedValue) {
		// Builds five rows in the fixed order initial, insert, update, delete, deleted; column 0
		// holds the caller's value and column 1 the label from Messages.
		return new String[][] { {
				initialValue, Messages.getString("DatabaseTriggerWizardUtil.status.initial.value.label") }, {
				insertValue, Messages.getString("DatabaseTriggerWizardUtil.status.insert.value.label") }, {
				updateValue, Messages.getString("DatabaseTriggerWizardUtil.status.update.value.label") }, {
				deleteValue, Messages.getString("DatabaseTriggerWizardUtil.status.delete.value.label") }, {
				deletedValue, Messages.getString("DatabaseTriggerWizardUtil.status.deleted.value.label") } };
	}

	/**
	 * Return all database resource names.
	 * 
	 * @param connection
	 * @param globalResources
	 * @return database resource names
	 * @throws Exception
	 */
	static String[] getDBResourceNames(DataProcessingConnection connection, GlobalResource[] globalResources)
			throws Exception {
		Assert.notNull(connection, "connection");

		// Collect module name prefixes and excluded resource names
		Collection<String> moduleNamePrefixes = new ArrayList<String>();
		Collection<String> excludeResourceNames = new ArrayList<String>();

		// The outer finally commits whether or not the query succeeded; a failing commit is
		// rethrown as IllegalStateException, which replaces any exception already propagating from
		// the try block.
		try {
			connection.beginTransaction();

			ConfigElementContainer configurator = connection.createOperationConfigurator(MODULE_NAME,
					OPERATION_GET_RDB_MODULE_NAME_PREFIXES);
			DataProcessingOperation operation = null;
			try {
				// No properties are set for this operation, so it runs with the configurator's
				// defaults.
				operation = connection.createOperation(null, MODULE_NAME, OPERATION_GET_RDB_MODULE_NAME_PREFIXES,
						configurator.getProperties());

				Map result = operation.execute(null);
				// The operation's result map carries its table under DEFAULT_KEY, which
				// DataParserFactory turns into a row iterator.
				Object data = result.get(DEFAULT_KEY);

				// first row: module name prefixes, second row: excluded resource names
				TableRowIterator i = null;
				// Row 0 supplies module name prefixes and row 1 supplies excluded resource names,
				// with null cells skipped in both. A third row throws IllegalStateException, but
				// the finally blocks still close the iterator and operation and commit. If no rows
				// come back, both collections stay empty and the method returns an empty array.
				try {
					int rowCount = 0;
					i = DataParserFactory.newTableRowIterator(data);
					while (i.hasNext()) {
						Row record = i.next();
						if (rowCount == MODULE_NAMES_RECORD_INDEX) {
							int length = record.getColumnCount();
							for (int j = 0; j < length; j++) {
								Column column = record.getColumn(j);
								String moduleNamePrefix = column.getStringValue();
								if (moduleNamePrefix != null) {
									moduleNamePrefixes.add(moduleNamePrefix);
								}
							}
						} else if (rowCount == EXCLUDE_NAMES_RECORD_INDEX) {
							int length = record.getColumnCount();
							for (int j = 0; j < length; j++) {
								Column column = record.getColumn(j);
								String excludeResourceName = column.getStringValue();
								if (excludeResourceName != null) {
									excludeResourceNames.add(column.getStringValue());
								}
							}
						} else {
							throw new IllegalStateException(
									"Could not get database resource names. Invalid row count:" + rowCount);
						}
						rowCount += 1;
					}

				} finally {
					if (i != null) {
						i.close();
					}
				}

			} finally {
				if (operation != null) {
					operation.close();
				}
			}
		} finally {
			if (connection != null) {
				try {
					connection.commit();
				} catch (Exception e) {
					throw new IllegalStateException("can't close connection", e);
				}
			}
		}

		// Collect resources
		Collection<String> resourceNames = new HashSet<String>();
		for (String prefix : moduleNamePrefixes) {
			for (GlobalResource globalResource : globalResources) {
				String moduleName = globalResource.getModuleName();
				// A resource is kept when its module starts with a prefix and the module name does
				// not contain "compat". Exclusion is tested against getResourceName(), while the
				// name collected is getName().
				if (moduleName.startsWith(prefix) && !moduleName.contains("compat")
						&& !excludeResourceNames.contains(globalResource.getResourceName())) {
					resourceNames.add(globalResource.getName());
				}
			}
		}

		// Return resources as an array
		String[] toArray = resourceNames.toArray(new String[0]);
		// Natural String ordering is case-sensitive, so "B" sorts before "a".
		Arrays.sort(toArray);
		return toArray;
	}

	/**
	 * Get Table Names
	 * 
	 * @param connection
	 * @param referenceName
	 * @param readOnly
	 * @return table names
	 * @throws Exception
	 */
	static String[] getTableNames(DataProcessingConnection connection, String referenceName, boolean readOnly)
			throws Exception {
		Assert.notNull(connection, "connection");
		Assert.notNullNorBlank(referenceName, "ReferenceName");

		Collection<String> tableNames = new ArrayList<String>();
		try {
			connection.beginTransaction();

			// The resource is initialized only on first use, with referenceName passed as both of
			// its name arguments.
			if (!connection.isResourceInitialized(null, referenceName)) {
				connection.initResource(null, referenceName, referenceName);
			}

			ConfigElementContainer configurator = connection.createOperationConfigurator(MODULE_NAME,
					OPERATION_GET_TABLE_NAMES);
			// These properties must be written before createOperation reads
			// configurator.getProperties(). setProperty throws IllegalArgumentException if the
			// configurator has no element with the key. READ_ONLY is passed as the text "true" or
			// "false".
			setProperty(configurator, "CONNECTION", referenceName);
			setProperty(configurator, "READ_ONLY", String.valueOf(readOnly));

			DataProcessingOperation operation = null;
			try {
				operation = connection.createOperation(null, MODULE_NAME, OPERATION_GET_TABLE_NAMES,
						configurator.getProperties());

				// Passing null to execute means the operation receives no input data; all
				// parameters come from the configurator properties.
				Map result = operation.execute(null);
				Object data = result.get(DEFAULT_KEY);

				TableRowIterator i = null;
				try {
					i = DataParserFactory.newTableRowIterator(data);
					while (i.hasNext()) {
						Row record = i.next();
						int length = record.getColumnCount();
						for (int j = 0; j < length; j++) {
							Column column = record.getColumn(j);
							// Every cell of every row is added as one table name, and null values
							// are not filtered out, unlike in getDBResourceNames.
							tableNames.add(column.getStringValue());
						}
					}
				} finally {
					if (i != null) {
						i.close();
					}
				}

			} finally {
				if (operation != null) {
					operation.close();
				}
			}
		} finally {
			if (connection != null) {
				try {
					connection.commit();
				} catch (Exception e) {
					throw new IllegalStateException("can't close connection", e);
				}
			}
		}

		// Return tables as an array
		String[] toArray = tableNames.toArray(new String[0]);
		// The table names are sorted before they are returned, the same way as the resource names.
		Arrays.sort(toArray);
		return toArray;
	}

	/**
	 * Get Column Names
	 * 
	 * @param connection
	 * @param referenceName
	 * @param tableName
	 * @return column names
	 * @throws Exception
	 */
	static String[] getColumnNames(DataProcessingConnection connection, String referenceName, String tableName)
			throws Exception {
		Assert.notNull(connection, "connection");
		Assert.notNullNorBlank(referenceName, "ReferenceName");
		Assert.notNullNorBlank(tableName, "TableName");

		Collection<String> columnNames = new ArrayList<String>();
		try {
			connection.beginTransaction();

			// As in getTableNames, the resource is initialized only when it has not been
			// initialized yet.
			if (!connection.isResourceInitialized(null, referenceName)) {
				connection.initResource(null, referenceName, referenceName);
			}

			ConfigElementContainer configurator = connection.createOperationConfigurator(MODULE_NAME,
					OPERATION_GET_COLUMN_NAMES);
			setProperty(configurator, "CONNECTION", referenceName);
			// TABLE_NAME selects the table whose columns the operation lists, and it has already
			// been checked as non-blank.
			setProperty(configurator, "TABLE_NAME", tableName);

			DataProcessingOperation operation = null;
			try {
				operation = connection.createOperation(null, MODULE_NAME, OPERATION_GET_COLUMN_NAMES,
						configurator.getProperties());

				Map result = operation.execute(null);
				Object data = result.get(DEFAULT_KEY);

				TableRowIterator i = null;
				try {
					i = DataParserFactory.newTableRowIterator(data);
					while (i.hasNext()) {
						Row record = i.next();
						int length = record.getColumnCount();
						for (int j = 0; j < length; j++) {
							Column column = record.getColumn(j);
							// Each cell becomes one column name, in the order the rows and cells
							// arrive.
							columnNames.add(column.getStringValue());
						}
					}
				} finally {
					if (i != null) {
						i.close();
					}
				}

			} finally {
				if (operation != null) {
					operation.close();
				}
			}
		} finally {
			if (connection != null) {
				try {
					connection.commit();
				} catch (Exception e) {
					throw new IllegalStateException("can't close connection", e);
				}
			}
		}

		// This result is not sorted, so the column order is the order the operation returned.
		return columnNames.toArray(new String[0]);
	}

	/**
	 * Set property.
	 * 
	 * @param configurator
	 * @param key
	 * @param value
	 * @throws Exception
	 * @see ConfigElement
	 */
	private static void setProperty(ConfigElementContainer configurator, String key, String value) throws Exception {
		// Looks up the element and then writes it, so a missing key fails before anything is
		// changed.
		ConfigElement configElement = getConfigElement(configurator, key);
		if (configElement == null) {
			throw new IllegalArgumentException("ConfigElement for specified key not found.: key=" + key);
		}
		setValue(configElement, value);
	}

	/**
	 * Get config element
	 * 
	 * @param configurator
	 * @param key
	 * @return config element
	 * @throws Exception
	 * @see ConfigElement
	 */
	private static ConfigElement getConfigElement(ConfigElementContainer configurator, String key) throws Exception {
		ConfigElement[] configElements = null;
		// Groups are scanned in the order the configurator returns them, and the first element
		// whose key matches wins. An element with the same key in a later group is never reached.
		// Returns null when no group holds the key.
		for (ParameterGroup group : configurator.getGroups()) {
			configElements = configurator.getElements(group.getKey());
			for (ConfigElement configElement : configElements) {
				if (configElement.getKey().equals(key)) {
					return configElement;
				}
			}
		}
		return null;
	}

	/**
	 * Set value
	 * 
	 * @param configElement
	 * @param value
	 * @throws Exception
	 * @see ConfigElement
	 */
	private static void setValue(ConfigElement configElement, String value) throws Exception {
		// A null value is stored as an empty string, so neither element type ever receives null.
		if (value == null) {
			value = "";
		}
		PropertyConfigElement propertyConfigElement;
		// Property elements take the value directly, while resource elements take it as a
		// reference name. Any other element type throws IllegalArgumentException with the same
		// message used for a missing key.
		if (configElement instanceof PropertyConfigElement) {
			propertyConfigElement = (PropertyConfigElement) configElement;
			propertyConfigElement.setValue(value);
		} else if (configElement instanceof ResourceConfigElement) {
			ResourceConfigElement rConfigElement = (ResourceConfigElement) configElement;
			rConfigElement.setReferenceName(value);
		} else {
			throw new IllegalArgumentException(
					"ConfigElement for specified key not found.: key=" + configElement.getKey());
		}
	}

}
