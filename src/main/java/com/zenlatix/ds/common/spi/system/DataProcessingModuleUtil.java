package com.zenlatix.ds.common.spi.system;

import com.zenlatix.ds.common.kernel.ModuleName;

import java.io.File;
import java.io.IOException;

/**
 * Plug-in folders of the data-processing modules (adapters and converters):
 * &lt;system&gt;/dp/modules/&lt;module name&gt;, children of the container "dpcon".
 */
public class DataProcessingModuleUtil {

	private static final PlugInModuleUtil UTIL = new PlugInModuleUtil("dpcon", "dp"); //$NON-NLS-1$ //$NON-NLS-2$

	private DataProcessingModuleUtil() {
	}

	public static File getModulesDir() {
		return UTIL.getModulesDir();
	}

	public static ModuleName toModuleNameInstance(String moduleName) {
		return UTIL.toModuleNameInstance(moduleName);
	}

	public static ClassLoader newModuleClassLoader(String moduleName) throws IOException {
		return UTIL.newModuleClassLoader(moduleName);
	}
}
