package com.zenlatix.ds.dp.mgr;

import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.xmlfw.table.TableDataBuilder;
import com.zenlatix.ds.common.xmlfw.table.TableRowIterator;
import com.zenlatix.ds.dp.spi.DataProcessingModuleContext;
import com.zenlatix.ds.xmlfw.DataBuilderFactory;
import com.zenlatix.ds.xmlfw.DataParserFactory;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Contexts for running module components past their licence check, as the component manager
 * does once the check has passed.
 */
public final class RuntimeSupport {

	private RuntimeSupport() {
	}

	/** A component manager of the component, registered past its licence check. */
	public static DataProcessingComponentManager registered(String name, com.zenlatix.ds.dp.spi.DataProcessingModuleComponent component,
			LoggingContext log) throws Exception {
		DataProcessingComponentManager mgr = new DataProcessingComponentManager();
		component.setContext(moduleContext(name, log));
		mgr.register(name, component, component.getContext());
		return mgr;
	}

	/** A log that keeps the messages of the info level and has every level enabled. */
	public static LoggingContext recordingLog(List<String> messages) {
		return (LoggingContext) Proxy.newProxyInstance(LoggingContext.class.getClassLoader(),
				new Class[] { LoggingContext.class }, (proxy, method, args) -> {
					// Every is... method answers true, so code that checks a level before logging
					// always logs.
					if (method.getName().startsWith("is")) {
						return true;
					}
					// Only info calls whose first argument is a String are recorded; calls at
					// other levels are dropped, and every call returns null.
					if (method.getName().equals("info") && args[0] instanceof String) {
						messages.add((String) args[0]);
					}
					return null;
				});
	}

	/**
	 * The class loader is this class's, the module folder is a relative file named after the
	 * module, and getProxy throws, so any kernel lookup fails the test.
	 */
	static DataProcessingModuleContext moduleContext(String name, LoggingContext log) {
		return new DataProcessingModuleContext() {
			public ClassLoader getClassLoader() {
				return RuntimeSupport.class.getClassLoader();
			}

			public File getModuleDir() {
				return new File(name);
			}

			public String getModuleName() {
				return name;
			}

			public <T> T getProxy(Class<T> proxyInterface) {
				throw new IllegalStateException("no kernel in this test");
			}

			public LoggingContext log() {
				return log;
			}
		};
	}

	/** A connection with options and attributes and no bound resources. */
	static ConnectionContext connection(LoggingContext log) {
		// Attributes live in each connection object; getResource and getOption return null for any
		// name.
		Map<Object, Object> attributes = new HashMap<>();
		return new ConnectionContext() {
			public LoggingContext getLoggingContext() {
				return log;
			}

			public ResourceComponent getResource(String referenceName) {
				return null;
			}

			public String getOption(String key) {
				return null;
			}

			public Object getAttribute(Object key) {
				return attributes.get(key);
			}

			public Object setAttribute(Object key, Object value) {
				return attributes.put(key, value);
			}
		};
	}

	/** Table data of string columns. */
	static Object table(String[][] rows) throws Exception {
		// The column count comes from the first row, so with no rows the table has no columns;
		// every column gets the same type code.
		int[] types = new int[rows.length == 0 ? 0 : rows[0].length];
		java.util.Arrays.fill(types, 9);
		TableDataBuilder builder = DataBuilderFactory.newTableDataBuilder(types);
		builder.startConstruction();
		for (String[] row : rows) {
			builder.startRow();
			for (String value : row) {
				builder.column(value);
			}
			builder.endRow();
		}
		builder.endConstruction();
		return builder.getResult();
	}

	static List<List<String>> rows(Object data) throws Exception {
		List<List<String>> rows = new ArrayList<>();
		// The iterator is closed by the try block even when reading fails; every column is read as
		// its string value.
		try (TableRowIterator i = DataParserFactory.newTableRowIterator(data)) {
			while (i.hasNext()) {
				com.zenlatix.ds.common.xmlfw.table.Row row = i.next();
				List<String> values = new ArrayList<>();
				for (int c = 0; c < row.getColumnCount(); c++) {
					values.add(row.getColumn(c).getStringValue());
				}
				rows.add(values);
			}
		}
		return rows;
	}
}
