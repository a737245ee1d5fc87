package com.zenlatix.ds.kernel.modules.node.dsstudio;

import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.fw.lang.DataSpiderURLClassLoader;

import java.io.File;

/**
 * Load the jar files placed in the Studio system directory.
 */
class DataSpiderStudioClassLoader extends  DataSpiderURLClassLoader {
	
	private static final String STUDIO_DIR = "studio";

	DataSpiderStudioClassLoader() {
		// Picks up the jars in the studio subdirectory of the system directory.
		super.setup(new File(LocalSystem.getSystemDir(STUDIO_DIR)), false);
	}
}
