/*
 * Plugs a DB2 adapter module into the framework: it checks a license for a fixed component name
 * and package type, confirms the DB2 JDBC driver class can be loaded, and offers one connection
 * resource factory and no operation factories.
 */
package com.zenlatix.ds.dp.modules.adapter.db2_101;

import com.zenlatix.ds.common.dp.LibraryIsRequiredException;
import com.zenlatix.ds.common.kernel.modules.LicenseManager;
import com.zenlatix.ds.dp.share.adapter.db.base.DBAdapterModuleComponent;
import com.zenlatix.ds.dp.spi.OperationFactory;
import com.zenlatix.ds.dp.spi.ResourceFactory;

public class Db2_101AdapterModuleComponent extends DBAdapterModuleComponent {
	public void checkLicense() throws Exception {
		LicenseManager licenseManager = (LicenseManager) getContext().getProxy(LicenseManager.class);
		licenseManager.checkLicense(getModuleComponentName(), getPermittedPackageType());
	}

	private String getModuleComponentName() {
		return "DB2UDB Adapter";
	}
	private int[] getPermittedPackageType() {
		return new int[]{5};
	}
	
	public void checkLibraries() throws Exception {
		try {
			// Passing false means the class is looked up without running its static initializer;
			// any failure is reported as a missing db2jcc.jar.
			Class.forName("com.ibm.db2.jcc.DB2Driver",false,getContext().getClassLoader());
		} catch (Exception e1) {
			throw new LibraryIsRequiredException(new String[]{"db2jcc.jar"});
		}
	}

	public ResourceFactory[] getResourceFactories() throws Exception {
		return new ResourceFactory[] {new Db2_101ConnectionResourceFactory(getContext())};
	}

	public OperationFactory[] getOperationFactories() throws Exception {
		// Returns an empty array, not null, so this module contributes no operations.
		return new OperationFactory[] {};
	}
}
