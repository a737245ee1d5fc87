package com.zenlatix.ds.common.spi.system;

import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.kernel.ModuleName;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;

/**
 * The folder and class loader of plug-in modules of one kind. Each plug-in's class loader reads
 * its folder (so META-INF/adapter.properties is found as a resource), its classes/ and lib/*.jar,
 * and finds the rest through the server's own loader.
 */
class PlugInModuleUtil {

	private final String container;
	private final String systemDirName;

	/**
	 * The plug-ins of the folder modules/ in the system folder of the given name.
	 */
	PlugInModuleUtil(String container, String systemDirName) {
		this.container = container;
		this.systemDirName = systemDirName;
	}

	File getModulesDir() {
		return new File(LocalSystem.getSystemDir(systemDirName), "modules"); //$NON-NLS-1$
	}

	ModuleName toModuleNameInstance(String moduleName) {
		return new ModuleName(moduleName, container);
	}

	ClassLoader newModuleClassLoader(String moduleName) throws MalformedURLException {
		File dir = new File(getModulesDir(), moduleName);
		List<URL> urls = new ArrayList<URL>();
		urls.add(dir.toURI().toURL());
		File classes = new File(dir, "classes"); //$NON-NLS-1$
		if (classes.isDirectory()) {
			urls.add(classes.toURI().toURL());
		}
		File[] jars = new File(dir, "lib").listFiles(); //$NON-NLS-1$
		if (jars != null) {
			for (File jar : jars) {
				if (jar.getName().endsWith(".jar")) { //$NON-NLS-1$
					urls.add(jar.toURI().toURL());
				}
			}
		}
		return new URLClassLoader(urls.toArray(new URL[0]), PlugInModuleUtil.class.getClassLoader());
	}
}
