/*
 * Stands in for the DataSpider server so that adapter operations run against a local folder. A
 * FileManager proxy maps each DataSpider path onto root and serves the calls adapters make, a
 * logging proxy records every String message with its method name, and moduleContext hands these
 * and test-supplied managers to modules. register wraps the given factories in an adapter
 * component and registers it through the manager's register method, called reflectively. run,
 * saved and resource then drive operations, configurators and resources on connections that share
 * one attribute map, and properties, input, table and rows build settings and data and read
 * results back as lists.
 */
package com.zenlatix.ds.dp.modules.adapter;

import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.io.DSFile;
import com.zenlatix.ds.common.io.FilePath;
import com.zenlatix.ds.common.io.MountInfo;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.kernel.modules.MigrationManager;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderLoggingManager;
import com.zenlatix.ds.common.xmlfw.table.Row;
import com.zenlatix.ds.common.xmlfw.table.TableDataBuilder;
import com.zenlatix.ds.common.xmlfw.table.TableRowIterator;
import com.zenlatix.ds.dp.mgr.ConnectionContext;
import com.zenlatix.ds.dp.mgr.DataProcessingComponentManager;
import com.zenlatix.ds.dp.mgr.OperationComponent;
import com.zenlatix.ds.dp.mgr.OperationConfiguratorComponent;
import com.zenlatix.ds.dp.mgr.ResourceComponent;
import com.zenlatix.ds.dp.spi.AdapterModuleComponent;
import com.zenlatix.ds.dp.spi.DataProcessingModuleComponent;
import com.zenlatix.ds.dp.spi.DataProcessingModuleContext;
import com.zenlatix.ds.dp.spi.OperationFactory;
import com.zenlatix.ds.dp.spi.ResourceFactory;
import com.zenlatix.ds.xmlfw.DataBuilderFactory;
import com.zenlatix.ds.xmlfw.DataParserFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.io.FileUtils;

/**
 * Runs adapter operations through the adapter runtime past the licence check (the factories are
 * registered as the component manager does once the check has passed), on a local folder that
 * stands for the DataSpider file system: the path /a/b is the file root/a/b.
 */
public final class AdapterTestSupport {

	public final File root;
	/**
	 * Each entry is the log method's name, a colon and the message, such as info: followed by the
	 * text.
	 */
	public final List<String> logged = new ArrayList<>();
	public final LoggingContext log;
	public final FileManager fileManager;
	/** Further managers a test hands to the adapters, by interface. */
	public final Map<Class<?>, Object> proxies = new HashMap<>();
	/** The class loader of the modules (their plug-in folders' drivers); this class's by default. */
	public ClassLoader classLoader = AdapterTestSupport.class.getClassLoader();
	/**
	 * Shared by every connection this instance creates; keys are stored as String.valueOf(key), so
	 * the Integer 1 and the string "1" name the same attribute.
	 */
	private final Map<String, Object> attributes = new HashMap<>();

	public AdapterTestSupport(File root) {
		this.root = root;
		// The DataSpider folder /tmp is the local temporary folder, as on the server.
		System.setProperty("dataspider.dir.tmp", new File(root, "tmp").getPath());
		this.log = (LoggingContext) Proxy.newProxyInstance(LoggingContext.class.getClassLoader(),
				new Class[] { LoggingContext.class }, (proxy, method, args) -> {
					// Every is... method answers true, so adapters that check a level before
					// logging always log.
					if (method.getName().startsWith("is")) {
						return true;
					}
					// Calls without a String first argument are not recorded; every call returns
					// null.
					if (args != null && args.length > 0 && args[0] instanceof String) {
						logged.add(method.getName() + ": " + args[0]);
					}
					return null;
				});
		this.fileManager = (FileManager) Proxy.newProxyInstance(FileManager.class.getClassLoader(),
				new Class[] { FileManager.class }, (proxy, method, args) -> files(method, args));
	}

	/** The local file of a DataSpider path. */
	public File file(String path) {
		// File(parent, child) joins even a child with a leading slash, so /a/b becomes root/a/b.
		return new File(root, path);
	}

	public void write(String path, String text, String charset) throws Exception {
		File f = file(path);
		// Parent folders are made first, so any path can be written.
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes(charset));
	}

	public String read(String path, String charset) throws Exception {
		return new String(Files.readAllBytes(file(path).toPath()), charset);
	}

	/** A module of the given factories, as the component manager registers it after the licence check. */
	public DataProcessingComponentManager register(String name, OperationFactory... factories) throws Exception {
		// A module with no resource factories.
		return register(name, new ResourceFactory[0], factories);
	}

	public DataProcessingComponentManager register(String name, ResourceFactory[] resources, OperationFactory... factories)
			throws Exception {
		DataProcessingModuleComponent component = new AdapterModuleComponent() {
			public ResourceFactory[] getResourceFactories() {
				return resources;
			}

			public OperationFactory[] getOperationFactories() {
				return factories;
			}
		};
		// The context is set before registering because register is passed component.getContext().
		component.setContext(moduleContext(name));
		DataProcessingComponentManager mgr = new DataProcessingComponentManager();
		// Looked up by its exact parameter types and opened with setAccessible, since this class
		// lies outside the manager's package; failures inside register arrive wrapped in an
		// InvocationTargetException.
		Method register = DataProcessingComponentManager.class.getDeclaredMethod("register", String.class,
				DataProcessingModuleComponent.class, DataProcessingModuleContext.class);
		register.setAccessible(true);
		register.invoke(mgr, name, component, component.getContext());
		return mgr;
	}

	public DataProcessingModuleContext moduleContext(String name) {
		return new DataProcessingModuleContext() {
			public ClassLoader getClassLoader() {
				return classLoader;
			}

			public File getModuleDir() {
				// The module folder is the name under root/modules.
				return new File(root, "modules/" + name);
			}

			public String getModuleName() {
				return name;
			}

			public Object getProxy(Class proxyInterface) {
				// The three built-in managers are checked before the proxies map, and an interface
				// found in neither throws, so an unexpected lookup fails the test.
				if (proxyInterface == FileManager.class) {
					return fileManager;
				}
				if (proxyInterface == MigrationManager.class) {
					// A new proxy on each lookup, on which every boolean method answers false and
					// every other method null.
					return Proxy.newProxyInstance(MigrationManager.class.getClassLoader(),
							new Class[] { MigrationManager.class }, (p, m, a) -> m.getReturnType() == boolean.class ? false : null);
				}
				if (proxyInterface == DataSpiderLoggingManager.class) {
					// Today's log folder is root/logs/today.
					return Proxy.newProxyInstance(DataSpiderLoggingManager.class.getClassLoader(),
							new Class[] { DataSpiderLoggingManager.class }, (p, m, a) -> m.getName().equals("getTodaysDir")
									? new File(root, "logs/today") : null);
				}
				if (proxies.containsKey(proxyInterface)) {
					return proxies.get(proxyInterface);
				}
				throw new IllegalStateException("no " + proxyInterface.getName() + " in this test");
			}

			public LoggingContext log() {
				return log;
			}
		};
	}

	public ConnectionContext connection(Map<String, ResourceComponent> resources) {
		return new ConnectionContext() {
			public LoggingContext getLoggingContext() {
				return log;
			}

			public ResourceComponent getResource(String referenceName) {
				// Null for any reference name the map lacks.
				return resources.get(referenceName);
			}

			public String getOption(String key) {
				return null;
			}

			public Object getAttribute(Object key) {
				return attributes.get(String.valueOf(key));
			}

			public Object setAttribute(Object key, Object value) {
				return attributes.put(String.valueOf(key), value);
			}
		};
	}

	/** Runs one operation with the given settings ("key=value" pairs) and input data. */
	public Map run(DataProcessingComponentManager mgr, String operation, Map input, String... settings) throws Exception {
		// An empty map, so the connection binds no resources.
		return run(mgr, operation, new HashMap<>(), input, settings);
	}

	/** Runs one operation on a connection that binds the given resources by reference name. */
	public Map run(DataProcessingComponentManager mgr, String operation, Map<String, ResourceComponent> resources, Map input,
			String... settings) throws Exception {
		OperationComponent op = mgr.createOperationComponent(operation, connection(resources));
		// The key=value settings are parsed into Properties before init.
		op.init(properties(settings));
		// A transactional operation runs in a local transaction, as the connection runs it.
		boolean tx = op.supportsTransaction();
		// A transactional operation begins, executes, then ends and commits on success, or rolls
		// back on any exception before it is rethrown; close runs in every case.
		if (tx) {
			op.beginTransaction(null);
		}
		try {
			// Null input becomes an empty map.
			Map out = op.execute(input == null ? new HashMap() : input);
			if (tx) {
				op.end();
				op.commit();
			}
			return out;
		} catch (Exception e) {
			if (tx) {
				op.rollback();
			}
			throw e;
		} finally {
			op.close();
		}
	}

	/**
	 * The settings the Studio saves for a step: the given ones, opened in the step's settings (its
	 * configurator on a connection that binds the resources), as the configurator keeps them.
	 */
	public String[] saved(DataProcessingComponentManager mgr, String operation, Map<String, ResourceComponent> resources,
			String... settings) throws Exception {
		// The configurator gets null as its third argument; after init its properties are returned
		// in that map's iteration order, which need not match the order given.
		OperationConfiguratorComponent step = mgr.createOperationConfiguratorComponent(operation, connection(resources), null);
		step.init(properties(settings));
		List<String> saved = new ArrayList<>();
		step.getProperties().forEach((key, value) -> saved.add(key + "=" + value));
		return saved.toArray(new String[0]);
	}

	/** A resource of the module made from the given settings. */
	public ResourceComponent resource(DataProcessingComponentManager mgr, String resource, String... settings) throws Exception {
		ResourceComponent component = mgr.createResourceComponent(resource, connection(new HashMap<>()));
		component.init(properties(settings));
		return component;
	}

	public static Properties properties(String... settings) {
		Properties props = new Properties();
		for (String s : settings) {
			// Split at the first '=', so a=b=c gives key a and value b=c; a setting without '='
			// makes substring throw.
			int i = s.indexOf('=');
			props.setProperty(s.substring(0, i), s.substring(i + 1));
		}
		return props;
	}

	public static Map input(Object mainData) {
		Map in = new HashMap();
		// Adapters read their input under main_data.
		in.put("main_data", mainData);
		return in;
	}

	/** Table data of string columns. */
	public static Object table(String[]... rows) throws Exception {
		// The column count comes from the first row; with no rows the table has no columns.
		int[] types = new int[rows.length == 0 ? 0 : rows[0].length];
		Arrays.fill(types, 9);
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

	public static List<List<String>> rows(Object data) throws Exception {
		List<List<String>> rows = new ArrayList<>();
		// The iterator is closed even when reading fails.
		try (TableRowIterator i = DataParserFactory.newTableRowIterator(data)) {
			while (i.hasNext()) {
				Row row = i.next();
				List<String> values = new ArrayList<>();
				for (int c = 0; c < row.getColumnCount(); c++) {
					values.add(row.getColumn(c).getStringValue());
				}
				rows.add(values);
			}
		}
		return rows;
	}

	private Object files(Method method, Object[] args) throws Exception {
		// f is the local file of a String first argument and null otherwise, as for
		// getServerLocalFileFor, which takes a DSFile.
		File f = args != null && args.length > 0 && args[0] instanceof String ? file((String) args[0]) : null;
		switch (method.getName()) {
		case "toAbsolutePath":
			// The absolute form of the path, computed by FilePath without touching the folder.
			return new FilePath((String) args[0]).getAbsolutePath();
		case "exists":
			return f.exists();
		case "isDirectory":
			return f.isDirectory();
		case "canRead":
			return f.canRead();
		case "canWrite":
			// A path that does not exist yet counts as writable, so new files can be created.
			return !f.exists() || f.canWrite();
		case "getLastModified":
			return f.lastModified();
		case "setLastModified":
			return f.setLastModified((Long) args[1]) ? null : null;
		case "getFileFor":
			return dsFile((String) args[0]);
		case "listFiles": {
			List<DSFile> list = new ArrayList<>();
			for (String name : names(f)) {
				// Each child path is built from the listed folder's path and a child name, in
				// sorted order.
				list.add(dsFile(new FilePath((String) args[0], name).getAbsolutePath()));
			}
			return list.toArray(new DSFile[0]);
		}
		case "listNames":
			return names(f);
		case "createNewFile":
		case "touch":
			// Parent folders are made first, and an existing file is left as it is.
			f.getParentFile().mkdirs();
			return f.createNewFile() ? null : null;
		case "mkdir":
			// A second argument of true makes missing parents too; an existing path or a failed
			// creation throws an IOException.
			if (f.exists() || !(args.length > 1 && (Boolean) args[1] ? f.mkdirs() : f.mkdir())) {
				throw new java.io.IOException("can not make " + args[0]);
			}
			return null;
		case "rm":
			// Deleting a missing path throws FileNotFoundException, and forceDelete removes a
			// folder with its contents.
			if (!f.exists()) {
				throw new java.io.FileNotFoundException((String) args[0]);
			}
			FileUtils.forceDelete(f);
			return null;
		case "cp":
		case "mv": {
			// Into an existing directory, as cp and mv do.
			File to = file((String) args[1]).isDirectory() ? new File(file((String) args[1]), f.getName()) : file((String) args[1]);
			// mv replaces an existing target file; cp copies a folder with its contents, or a
			// single file.
			if (method.getName().equals("mv")) {
				Files.move(f.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
			} else if (f.isDirectory()) {
				FileUtils.copyDirectory(f, to);
			} else {
				FileUtils.copyFile(f, to);
			}
			return null;
		}
		case "cpRegex":
		case "mvRegex":
		case "rmRegex": {
			// Maps each matched path to its destination, null for rmRegex, in match order, which
			// is sorted by name.
			Map<String, String> done = new java.util.LinkedHashMap<>();
			String dest = method.getName().equals("rmRegex") ? null : (String) args[1];
			for (String match : match((String) args[0])) {
				File from = file(match);
				// An existing destination folder receives the match under its own name; otherwise
				// the destination is the given path itself.
				String to = dest == null ? null : file(dest).isDirectory() ? dest + "/" + from.getName() : dest;
				if (to == null) {
					FileUtils.forceDelete(from);
				} else if (method.getName().equals("mvRegex")) {
					Files.move(from.toPath(), file(to).toPath(), StandardCopyOption.REPLACE_EXISTING);
				} else if (from.isDirectory()) {
					FileUtils.copyDirectory(from, file(to));
				} else {
					FileUtils.copyFile(from, file(to));
				}
				done.put(match, to);
			}
			return done;
		}
		case "checkGetInputStream":
		case "checkGetOutputStream":
		case "close":
			// The stream checks and close do nothing and return null.
			return null;
		case "getInputStream":
			return new FileInputStream(f);
		case "getOutputStream":
			f.getParentFile().mkdirs();
			// A second argument of true appends to an existing file.
			return new FileOutputStream(f, args.length > 1 && (Boolean) args[1]);
		case "getMountInfo":
			// The whole folder is one local file system mounted at /.
			return new MountInfo[] { new MountInfo(true, new FilePath("/"), "slfs", root.getPath(), new Properties()) };
		case "getServerLocalFileFor":
			// The DSFile's absolute path, mapped onto root.
			return file(((DSFile) args[0]).getAbsolutePath());
		default:
			// Any other FileManager call fails at once with the method's name.
			throw new UnsupportedOperationException(method.getName());
		}
	}

	/** The paths matching a pattern with * and ? in its last name. */
	private List<String> match(String pattern) {
		FilePath p = new FilePath(pattern);
		String parent = p.getParentAbsolutePath();
		// Dots are escaped before ? and * are converted, so the dots those produce stay wildcards:
		// *.csv becomes .*\.csv, which matches a.csv but not acsv. Only the last name may hold
		// wildcards, and the parent must be a literal path.
		String regex = p.getName().replace(".", "\\.").replace("?", ".").replace("*", ".*");
		List<String> matches = new ArrayList<>();
		// Candidates come from the parent folder's sorted names.
		for (String name : names(file(parent))) {
			if (name.matches(regex)) {
				matches.add(new FilePath(parent, name).getAbsolutePath());
			}
		}
		return matches;
	}

	private static String[] names(File dir) {
		String[] names = dir.list();
		// list returns null for a missing path or a plain file, which then gives no names.
		if (names == null) {
			return new String[0];
		}
		// Sorted so that listings and wildcard matches come in a stable order.
		Arrays.sort(names);
		return names;
	}

	private DSFile dsFile(String path) {
		FilePath p = new FilePath(path);
		DSFile file = new DSFile(0, new FilePath("/"), p.getParentAbsolutePath(), p.getName());
		// The type is 1 for a folder and 0 otherwise, and the size is the local file's length.
		file.setType(file(path).isDirectory() ? 1 : 0);
		file.setSize(file(path).length());
		return file;
	}
}
