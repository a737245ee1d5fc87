/*
 * Scans every jar in the module directory and loads each class entry through the context's class
 * loader. Classes that carry DSAssertionMatcher and implement CustomMatcher are instantiated once
 * and registered in a shared static map under their getId value. getMatcherMap then selects
 * registered matchers by matcher type and excluded operation, and the newXxxMatcher methods build
 * fresh instances of a registered class with a LoggingContext injected. loadMatchers must
 * therefore run before any lookup or creation.
 */
package com.zenlatix.ds.dp.modules.adapter.assertion.matcher;

import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.dp.modules.adapter.assertion.Messages;
import com.zenlatix.ds.dp.modules.adapter.assertion.cm.CustomMatcher;
import com.zenlatix.ds.dp.modules.adapter.assertion.cm.Operations;
import com.zenlatix.ds.dp.modules.adapter.assertion.cm.RowMatcher;
import com.zenlatix.ds.dp.modules.adapter.assertion.cm.TableMatcher;
import com.zenlatix.ds.dp.modules.adapter.assertion.cm.ValueMatcher;
import com.zenlatix.ds.dp.modules.adapter.assertion.cm.annotation.DSAssertionMatcher;
import com.zenlatix.ds.dp.modules.adapter.assertion.cm.annotation.Inject;
import com.zenlatix.ds.dp.spi.DataProcessingModuleContext;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.JarFile;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;

public final class CustomMatcherLoader {

	private static final String CLASS_EXTENSION = ".class";
	private static final String JAR_EXTENSION = ".jar";

	private static final String EMPTY_STRING = "";
	private static final String PATH_DELIMITOR = "/";
	private static final String CLASS_DELIMITOR = ".";

	/**
	 * Shared by all callers and keyed by matcher id; a later class with the same id replaces the
	 * earlier one.
	 */
	private static Map<String, CustomMatcher> loadedMatchers =  new HashMap<>();

	private CustomMatcherLoader() {
	}

	/**
	 * Loads the custom matcher classes annotated with {@link DSAssertionMatcher}
	 * from the jar files in the module directory.
	 *
	 * @param context
	 * @throws IOException
	 */
	public static void loadMatchers(DataProcessingModuleContext context) throws IOException {

		for (File f : getJarFiles(context.getModuleDir())) {
			// try-with-resources closes each jar once its entries have been scanned.
			try (JarFile jarFile = new JarFile(f)) {
				jarFile.stream()
						.map(ZipEntry::getName)
						.filter(en -> en.endsWith(CLASS_EXTENSION))
						.map(CustomMatcherLoader::toClassName)
						.forEach(classBinaryName -> {
							try {
								// Every class entry is loaded, not only matchers; any failure here
								// or in instantiation is logged as a warning, so one bad class
								// does not stop the scan.
								Class<?> clazz = context.getClassLoader().loadClass(classBinaryName);
								if (!clazz.isAnnotationPresent(DSAssertionMatcher.class)) {
									return;
								}
								if (!isCustomMatcherClass(clazz)) {
									return;
								}
								// Needs an accessible no-argument constructor; this instance
								// serves only as a prototype for its id and class.
								CustomMatcher cm = CustomMatcher.class.cast(clazz.newInstance());
								context.log().finest(Messages.getString("CustomMatcherLoader.load.success",
										classBinaryName));
								loadedMatchers.put(cm.getId(), cm);
							} catch (Exception ex) {
								context.log().warn(Messages.getString("CustomMatcherLoader.load.failed",
										classBinaryName), ex);
							}
						});
			}
		}
	}

	public static <T> Map<String, T> getMatcherMap(Class<T> matcherClass, Operations operation) {
		Map<String, T> map = new HashMap<>();
		for(String key : loadedMatchers.keySet()) {
			CustomMatcher cm = loadedMatchers.get(key);
			// Keeps only matchers of the requested kind, so a ValueMatcher request never receives
			// a RowMatcher.
			if(!matcherClass.isAssignableFrom(cm.getClass())) {
				continue;
			}
			if(isExcluded(cm, operation)) {
				continue;
			}
			map.put(key, matcherClass.cast(cm));
		}

		return map;
	}

	public static ValueMatcher newValueMatcher(String key, LoggingContext log)
			throws InstantiationException, IllegalAccessException {
		return newCustomMatcher(key, ValueMatcher.class, log);
	}

	public static RowMatcher newRowMatcher(String key, LoggingContext log)
			throws InstantiationException, IllegalAccessException {
		return newCustomMatcher(key, RowMatcher.class, log);
	}

	public static TableMatcher newTableMatcher(String key, LoggingContext log)
			throws InstantiationException, IllegalAccessException {
		return newCustomMatcher(key, TableMatcher.class, log);
	}

	public static <T> T newCustomMatcher(String key, Class<T> clazz, LoggingContext log)
			throws InstantiationException, IllegalAccessException {
		// The key must be registered; each call creates a new object of the registered class
		// rather than returning the prototype.
		T cm = clazz.cast(loadedMatchers.get(key).getClass().newInstance());
		// getFields sees only public fields, inherited ones included.
		for(Field f : cm.getClass().getFields()) {
			// fields without the inject mark are skipped
			if(!f.isAnnotationPresent(Inject.class)) {
				continue;
			}
			// Only fields whose type accepts a LoggingContext are set; other Inject fields keep
			// their default value.
			if(LoggingContext.class.isAssignableFrom(f.getType())) {
				f.set(cm, log);
			}
		}
		return cm;
	}

	private static boolean isCustomMatcherClass(Class target) {
		return CustomMatcher.class.isAssignableFrom(target);
	}

	private static File[] getJarFiles(File baseDir) {
		// Matches names ending in ".jar" exactly, with case counted.
		return baseDir.listFiles(f -> f.getName().endsWith(JAR_EXTENSION));
	}

	private static String toClassName(String entryName) {
		// For example, "com/acme/Foo.class" becomes "com.acme.Foo", and a nested class entry keeps
		// its "$" binary name.
		return entryName.replace(CLASS_EXTENSION, EMPTY_STRING).replaceAll(PATH_DELIMITOR, CLASS_DELIMITOR);
	}

	private static boolean isExcluded(CustomMatcher cm, Operations excludedOperation) {
		// This relies on the mark being present, which loadMatchers checks before registering
		// any class.
		return Stream.of(cm.getClass().getAnnotation(DSAssertionMatcher.class).excluded())
				.anyMatch(excludedOperation::equals);
	}
}
