/*
 * Represents one plug-in module directory as a module configuration. load reads the module
 * properties from the directory and returns null when they cannot be read; otherwise it builds a
 * configuration whose module name and class loader are both derived from the directory's name. The
 * display name comes from the loaded properties. The other getters return fixed values:
 * DataProcessingComponentManager as the module class, no module interfaces, no remote method
 * interceptor, and not required.
 */
package com.zenlatix.ds.kernel.modules.mgr.dpcon;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.kernel.ModuleConfiguration;
import com.zenlatix.ds.common.kernel.ModuleConfigurationException;
import com.zenlatix.ds.common.kernel.ModuleName;
import com.zenlatix.ds.common.spi.system.DataProcessingModuleUtil;
import com.zenlatix.ds.common.spi.system.PlugInModuleProperties;
import com.zenlatix.ds.dp.mgr.DataProcessingComponentManager;

import java.io.File;
import java.io.IOException;

class DataProcessingModuleConfiguration implements ModuleConfiguration{
	
	private final File baseDir;
    private final ModuleName moduleName;
    private final ClassLoader dpcClassLoader;
    private final PlugInModuleProperties props;
    
    /**
     * Any exception while reading the properties yields null instead of an error, so callers must
     * handle null. The constructor can still throw IOException or ModuleConfigurationException.
     */
    static DataProcessingModuleConfiguration load(File baseDir) throws IOException, ModuleConfigurationException {
        PlugInModuleProperties props = null;
        try {
            props = new PlugInModuleProperties(baseDir);
        } catch (Exception e) {
            // no readable module properties: not loaded as a module
            return null;
        }
        return new DataProcessingModuleConfiguration(baseDir, props);
    }
    
    private DataProcessingModuleConfiguration(File baseDir, PlugInModuleProperties props) throws IOException, ModuleConfigurationException {
    	Assert.notNull(baseDir, "baseDirectory");
        this.baseDir = baseDir;
        // Both the module name and the class loader come from the last path element, e.g. a
        // directory ending in foo yields values built from "foo".
        this.moduleName = DataProcessingModuleUtil.toModuleNameInstance(baseDir.getName());
        this.dpcClassLoader = DataProcessingModuleUtil.newModuleClassLoader(baseDir.getName());
        this.props = props;
    }

	public File getBaseDir() {
		return baseDir;
	}

	public ClassLoader getClassLoader() {
		return dpcClassLoader;
	}

	public ModuleName getModuleName() {
		return moduleName;
	}

	public String getDisplayName() {
		return props.getDisplayName();
	}

	public String getClassName() {
		return DataProcessingComponentManager.class.getName();
	}

	/**
	 * An empty array, never null.
	 */
	public String[] getModuleInterfaces() {
		return new String[0];
	}

	public String getRemoteMethodInterceptorClassName() {
		return null;
	}

	public boolean isRequired() {
		return false;
	}

}
