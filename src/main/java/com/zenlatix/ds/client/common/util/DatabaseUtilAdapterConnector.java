/*
 * Static helpers that query the "db_util_adapter" module through a caller-supplied connection.
 * Each public query begins a transaction, builds an operation configurator, creates and executes
 * one named operation, and reads the table stored under "main_data" row by row. It then closes the
 * iterator, then the operation, and commits in nested finally blocks. Two methods filter
 * caller-supplied resources or pool configurations using prefixes and exclusions returned by the
 * adapter. The others first initialize the referenced resource if needed, then set configurator
 * properties through setProperty, getConfigElement and setValue before running the operation.
 */
package com.zenlatix.ds.client.common.util;

import com.zenlatix.ds.common.dp.connection.DataProcessingConnection;
import com.zenlatix.ds.common.dp.connection.DataProcessingOperation;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.spi.config.ConfigElement;
import com.zenlatix.ds.common.spi.config.ConfigElementContainer;
import com.zenlatix.ds.common.spi.config.GlobalResource;
import com.zenlatix.ds.common.spi.config.PoolConf;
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
 * DatabaseUtilAdapterコネクタ。
 * 
 * DatabaseUtilアダプタへ直接的なデータのやりとりを行う。
 *
 */
public class DatabaseUtilAdapterConnector {
	
	/**
	 * Module name passed to every createOperationConfigurator and createOperation call in this
	 * class.
	 */
	private static final String MODULE_NAME = "db_util_adapter";
	private static final String OPERATION_GET_RDB_MODULE_NAME_PREFIXES = "get_rdb_module_name_prefixes";
	private static final String OPERATION_GET_TABLE_NAMES = "get_table_names";
	private static final String OPERATION_GET_COLUMN_NAMES = "get_column_names";
	private static final String OPERATION_GET_COLUMN_OBJECTS = "get_column_objects";
	/**
	 * Key in the operation's result map whose value is parsed into rows by DataParserFactory.
	 */
	private static final String DEFAULT_KEY = "main_data";
	/**
	 * Row positions in the get_rdb_module_name_prefixes result: row 0 holds module name prefixes
	 * and row 1 holds resource names to exclude; a third row raises IllegalStateException.
	 */
	private static final int MODULE_NAMES_RECORD_INDEX = 0;
	private static final int EXCLUDE_NAMES_RECORD_INDEX = 1;
	
	/**
	 * Only static methods are offered, so instances are not created.
	 */
	private DatabaseUtilAdapterConnector() {
	}
	
	/**
	 * Returns the database resource names.
	 * 
	 * @param connection the connection
	 * @param globalResources the global resources
	 * @return the database resource names in ascending order
	 * @throws Exception if an error has occurred
	 */
	public static String[] getDBResourceNames(DataProcessingConnection connection, GlobalResource[] globalResources) throws Exception {
		Assert.notNull(connection, "connection");
		// Both collections are filled inside the transaction and read only after the commit, once
		// the adapter data is fully consumed.
		Collection<String> moduleNamePrefixes = new ArrayList<String>();
		Collection<String> excludeResourceNames = new ArrayList<String>();
		try {
			// The transaction starts before the configurator is built; the outer finally commits
			// even when execution or parsing throws, and a failing commit is rethrown as
			// IllegalStateException, which replaces any exception already in flight.
			connection.beginTransaction();
			ConfigElementContainer configurator = connection.createOperationConfigurator(MODULE_NAME, OPERATION_GET_RDB_MODULE_NAME_PREFIXES);
			DataProcessingOperation operation = null;
			try {
				// No property is set on the configurator for this operation, so the operation is
				// created from its properties as returned by createOperationConfigurator.
				operation = connection.createOperation(null, MODULE_NAME, OPERATION_GET_RDB_MODULE_NAME_PREFIXES, configurator.getProperties());
				Map result = operation.execute(null);
				Object data = result.get(DEFAULT_KEY);
				TableRowIterator rowIterator = null;
				try {
					int rowCount = 0;
					rowIterator = DataParserFactory.newTableRowIterator(data);
					while(rowIterator.hasNext()) {
						Row record = rowIterator.next();
						// Example: rows ["rdb_a","rdb_b"] then ["res1"] give prefixes rdb_a and
						// rdb_b and the exclusion res1; a missing second row simply leaves the
						// exclusion list empty.
						if (rowCount == MODULE_NAMES_RECORD_INDEX) {
							int length = record.getColumnCount();
							for (int j=0; j<length; j++) {
								Column column = record.getColumn(j);
								String moduleNamePrefix = column.getStringValue();
								// Null cells are skipped, so a row padded with nulls adds nothing
								// for those positions.
								if (moduleNamePrefix != null) {
									moduleNamePrefixes.add(moduleNamePrefix);
								}
							}
						} else if (rowCount == EXCLUDE_NAMES_RECORD_INDEX) {
							int length = record.getColumnCount();
							for (int j=0; j<length; j++) {
								Column column = record.getColumn(j);
								String excludeResourceName = column.getStringValue();
								if (excludeResourceName != null) {
									excludeResourceNames.add(column.getStringValue());
								}
							}
						} else {
							// This exception still passes through the iterator close, the
							// operation close and the commit in the finally blocks below.
							throw new IllegalStateException("Could not get database resource names. Invalid row count:" + rowCount);
						}
						rowCount++;
					}
				} finally {
					// The iterator is closed in its own finally so that it is released before the
					// operation is closed, even when a row is rejected.
					if (rowIterator != null) {
						rowIterator.close();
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
		// A set is used because a resource can match several prefixes; with prefixes "rdb" and
		// "rdb_x", module "rdb_x1" matches both but its name is added once.
		Collection<String> resourceNames = new HashSet<String>();
		for (String prefix : moduleNamePrefixes) {
			for (GlobalResource globalResource : globalResources) {
				String moduleName = globalResource.getModuleName();
				// A resource qualifies when its module name starts with the prefix and does not
				// contain "compat", and its resource name is not excluded; the name added is
				// getName(), not the resource name used for the exclusion check.
				if (moduleName.startsWith(prefix) && !moduleName.contains("compat")
						&& !excludeResourceNames.contains(globalResource.getResourceName())) {
					resourceNames.add(globalResource.getName());
				}
			}
		}
		// HashSet iteration order is unspecified, so the array is sorted into ascending natural
		// string order before returning.
		String[] toArray = resourceNames.toArray(new String[0]);
		Arrays.sort(toArray);
		return toArray;
	}
	
	/**
	 * Returns the database resource pool confs.
	 * 
	 * @param connection the connection
	 * @param poolConfs the database resource pool confs
	 * @return the database resource pool confs
	 * @throws Exception if an error has occurred
	 */
	public static PoolConf[] getDBResourcePoolConfs(DataProcessingConnection connection, PoolConf[] poolConfs) throws Exception {
		// Reads prefixes and exclusions exactly as getDBResourceNames does, then applies the same
		// matching rule to pool configurations instead of global resources.
		Assert.notNull(connection, "connection");
		Collection<String> moduleNamePrefixes = new ArrayList<String>();
		Collection<String> excludeResourceNames = new ArrayList<String>();
		try {
			connection.beginTransaction();
			ConfigElementContainer configurator = connection.createOperationConfigurator(MODULE_NAME, OPERATION_GET_RDB_MODULE_NAME_PREFIXES);
			DataProcessingOperation operation = null;
			try {
				operation = connection.createOperation(null, MODULE_NAME, OPERATION_GET_RDB_MODULE_NAME_PREFIXES, configurator.getProperties());
				Map result = operation.execute(null);
				Object data = result.get(DEFAULT_KEY);
				TableRowIterator rowIterator = null;
				try {
					int rowCount = 0;
					rowIterator = DataParserFactory.newTableRowIterator(data);
					while(rowIterator.hasNext()) {
						Row record = rowIterator.next();
						if (rowCount == MODULE_NAMES_RECORD_INDEX) {
							int length = record.getColumnCount();
							for (int j=0; j<length; j++) {
								Column column = record.getColumn(j);
								String moduleNamePrefix = column.getStringValue();
								if (moduleNamePrefix != null) {
									moduleNamePrefixes.add(moduleNamePrefix);
								}
							}
						} else if (rowCount == EXCLUDE_NAMES_RECORD_INDEX) {
							int length = record.getColumnCount();
							for (int j=0; j<length; j++) {
								Column column = record.getColumn(j);
								String excludeResourceName = column.getStringValue();
								if (excludeResourceName != null) {
									excludeResourceNames.add(excludeResourceName);
								}
							}
						} else {
							throw new IllegalStateException("Could not get database resource names. Invalid row count:" + rowCount);
						}
						rowCount++;
					}
				} finally {
					if (rowIterator != null) {
						rowIterator.close();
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
		// Duplicate removal here depends on PoolConf's equals and hashCode.
		Collection<PoolConf> dbPoolConfs = new HashSet<PoolConf>();
		for (String prefix : moduleNamePrefixes) {
			for (PoolConf poolConf : poolConfs) {
				String moduleName = poolConf.getModuleName();
				if (moduleName.startsWith(prefix) && !moduleName.contains("compat")
						&& !excludeResourceNames.contains(poolConf.getResourceName())) {
					dbPoolConfs.add(poolConf);
				}
			}
		}
		// Unlike getDBResourceNames, the result is not sorted and follows the set's iteration
		// order.
		return dbPoolConfs.toArray(new PoolConf[0]);
	}
	
	/**
	 * Returns the table names corresponding to the given reference name.
	 * 
	 * @param connection the connection
	 * @param referenceName the reference name
	 * @return the table names in ascending order
	 * @throws Exception if an error has occurred
	 */
	public static String[] getTableNames(DataProcessingConnection connection, String referenceName) throws Exception {
		// Delegates with READ_ONLY set to "true".
		return getTableNames(connection, referenceName, true);
	}
	
	/**
	 * Returns the table names corresponding to the given reference name.
	 * 
	 * @param connection the connection
	 * @param referenceName the reference name
	 * @param readOnly the value set to the READ_ONLY property
	 * @return the table names in ascending order
	 * @throws Exception if an error has occurred
	 */
	public static String[] getTableNames(DataProcessingConnection connection, String referenceName, boolean readOnly) throws Exception {
		Assert.notNull(connection, "connection");
		// Blank reference names are rejected before any transaction is started, so no commit
		// happens on this failure.
		Assert.notNullNorBlank(referenceName, "ReferenceName");
		Collection<String> tableNames = new ArrayList<String>();
		try {
			connection.beginTransaction();
			// The resource is initialized only when not yet initialized, with the reference name
			// passed as both its name arguments, before the operation that refers to it is
			// configured.
			if (!connection.isResourceInitialized(null, referenceName)) {
				connection.initResource(null, referenceName, referenceName);
			}
			ConfigElementContainer configurator = connection.createOperationConfigurator(MODULE_NAME, OPERATION_GET_TABLE_NAMES);
			// setProperty throws IllegalArgumentException when the configurator has no element
			// with this key; the finally block still commits.
			setProperty(configurator, "CONNECTION", referenceName);
			// The flag is written as the string "true" or "false".
			setProperty(configurator, "READ_ONLY", String.valueOf(readOnly));
			DataProcessingOperation operation = null;
			try {
				operation = connection.createOperation(null, MODULE_NAME, OPERATION_GET_TABLE_NAMES, configurator.getProperties());
				Map result = operation.execute(null);
				Object data = result.get(DEFAULT_KEY);
				TableRowIterator rowIterator = null;
				try {
					rowIterator = DataParserFactory.newTableRowIterator(data);
					while(rowIterator.hasNext()) {
						Row record = rowIterator.next();
						int length = record.getColumnCount();
						// Every cell of every row is taken as a table name, and unlike the prefix
						// rows these cells are added without a null check.
						for (int j=0; j<length; j++) {
							Column column = record.getColumn(j);
							tableNames.add(column.getStringValue());
						}
					}
				} finally {
					if (rowIterator != null) {
						rowIterator.close();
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
		// Sorted into ascending natural string order before returning.
		String[] toArray = tableNames.toArray(new String[0]);
		Arrays.sort(toArray);
		return toArray;
	}
	
	/**
	 * Returns the column names corresponding to the given reference name and the table name.
	 * 
	 * @param connection the connection
	 * @param referenceName the reference name
	 * @param tableName the table name
	 * @return the column names
	 * @throws Exception if an error has occurred
	 */
	public static String[] getColumnNames(DataProcessingConnection connection, String referenceName, String tableName) throws Exception {
		Assert.notNull(connection, "connection");
		Assert.notNullNorBlank(referenceName, "ReferenceName");
		Assert.notNullNorBlank(tableName, "TableName");
		Collection<String> columnNames = new ArrayList<String>();
		try {
			connection.beginTransaction();
			if (!connection.isResourceInitialized(null, referenceName)) {
				connection.initResource(null, referenceName, referenceName);
			}
			// Besides CONNECTION, the table is passed through the TABLE_NAME property of the
			// get_column_names operation.
			ConfigElementContainer configurator = connection.createOperationConfigurator(MODULE_NAME, OPERATION_GET_COLUMN_NAMES);
			setProperty(configurator, "CONNECTION", referenceName);
			setProperty(configurator, "TABLE_NAME", tableName);
			DataProcessingOperation operation = null;
			try {
				operation = connection.createOperation(null, MODULE_NAME, OPERATION_GET_COLUMN_NAMES, configurator.getProperties());
				Map result = operation.execute(null);
				Object data = result.get(DEFAULT_KEY);
				TableRowIterator rowIterator = null;
				try {
					rowIterator = DataParserFactory.newTableRowIterator(data);
					while(rowIterator.hasNext()) {
						Row record = rowIterator.next();
						int length = record.getColumnCount();
						for (int j=0; j<length; j++) {
							Column column = record.getColumn(j);
							// Column names keep the order in which the adapter returns rows and
							// cells; no sorting is applied.
							columnNames.add(column.getStringValue());
						}
					}
				} finally {
					if (rowIterator != null) {
						rowIterator.close();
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
		return columnNames.toArray(new String[0]);
	}
	
	/**
	 * Returns the support column types corresponding to the given reference name.
	 * 
	 * @param connection the connection
	 * @param referenceName the reference name
	 * @return the support column types
	 * @throws Exception if an error has occurred
	 */
	public static String[] getSupportTypes(DataProcessingConnection connection, String referenceName) throws Exception {
		Assert.notNull(connection, "connection");
		Assert.notNullNorBlank(referenceName, "ReferenceName");
		Collection<String> supportTypes = new ArrayList<String>();
		try {
			connection.beginTransaction();
			if (!connection.isResourceInitialized(null, referenceName)) {
				connection.initResource(null, referenceName, referenceName);
			}
			// Support types come from the get_column_objects operation, for which only the
			// CONNECTION property is set.
			ConfigElementContainer configurator = connection.createOperationConfigurator(MODULE_NAME, OPERATION_GET_COLUMN_OBJECTS);
			setProperty(configurator, "CONNECTION", referenceName);
			DataProcessingOperation operation = null;
			try {
				operation = connection.createOperation(null, MODULE_NAME, OPERATION_GET_COLUMN_OBJECTS, configurator.getProperties());
				Map result = operation.execute(null);
				Object data = result.get(DEFAULT_KEY);
				TableRowIterator rowIterator = null;
				try {
					rowIterator = DataParserFactory.newTableRowIterator(data);
					while(rowIterator.hasNext()) {
						Row record = rowIterator.next();
						// Only the first cell of each row is read, so each row contributes exactly
						// one type string and extra cells are ignored.
						supportTypes.add(record.getColumn(0).getStringValue());
					}
				} finally {
					if (rowIterator != null) {
						rowIterator.close();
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
		// Returned in the adapter's row order.
		return supportTypes.toArray(new String[0]);
	}
	
	/**
	 * Looks up the element by key and delegates the typed write to setValue; an absent key is
	 * reported as IllegalArgumentException naming the key.
	 */
	private static void setProperty(ConfigElementContainer configurator, String key, String value) throws Exception {
		ConfigElement configElement = getConfigElement(configurator, key);
		if (configElement == null) {
			throw new IllegalArgumentException("ConfigElement for specified key not found.: key=" + key);
		}
		setValue(configElement, value);
	}
	
	private static ConfigElement getConfigElement(ConfigElementContainer configurator, String key) throws Exception {
		// Searches groups in the order getGroups returns them, and within each group the elements
		// listed under its key; the first element whose key equals the requested one wins, so a
		// key repeated in a later group is never set.
		for (ParameterGroup group : configurator.getGroups()) {
			for (ConfigElement configElement : configurator.getElements(group.getKey())) {
				if (configElement.getKey().equals(key)) {
					return configElement;
				}
			}
		}
		// Null is the not-found signal that setProperty turns into an exception.
		return null;
	}
	
	private static void setValue(ConfigElement configElement, String value) throws Exception {
		// A null value is written as the empty string, so callers cannot leave an element unset
		// through this path.
		if (value == null) {
			value = "";
		}
		// Property elements receive the value itself, while resource elements receive it as a
		// reference name; the CONNECTION key is set through whichever of the two its element is.
		if (configElement instanceof PropertyConfigElement) {
			PropertyConfigElement propertyConfigElement = (PropertyConfigElement) configElement;
			propertyConfigElement.setValue(value);
		} else if (configElement instanceof ResourceConfigElement) {
			ResourceConfigElement resourceConfigElement = (ResourceConfigElement) configElement;
			resourceConfigElement.setReferenceName(value);
		} else {
			// Any other element type is rejected with IllegalArgumentException carrying the
			// element's key, after it has been found.
			throw new IllegalArgumentException("ConfigElement for specified key not found.: key=" + configElement.getKey());
		}
	}
	
}
