/*
 * Plugs a DB2 database adapter into the module framework. Before use, it checks the license
 * through the LicenseManager proxy from the context and checks that the JDBC driver class can be
 * found. It then supplies one connection resource factory and no operation factories.
 */
package com.zenlatix.ds.dp.modules.adapter.db2_97;

import com.zenlatix.ds.common.dp.LibraryIsRequiredException;
import com.zenlatix.ds.common.kernel.modules.LicenseManager;
import com.zenlatix.ds.dp.share.adapter.db.base.DBAdapterModuleComponent;
import com.zenlatix.ds.dp.spi.OperationFactory;
import com.zenlatix.ds.dp.spi.ResourceFactory;

public class Db2_97AdapterModuleComponent extends DBAdapterModuleComponent {
	public void checkLicense() throws Exception {
		LicenseManager licenseManager = (LicenseManager) getContext()
				.getProxy(LicenseManager.class);
		// The check is keyed by the fixed component name and the permitted package types; any
		// refusal comes back as the thrown exception.
		licenseManager.checkLicense(getModuleComponentName(),
				getPermittedPackageType());
	}

	private String getModuleComponentName() {
		return "DB2UDB Adapter";
	}

	private int[] getPermittedPackageType() {
		// license package types allowed to use this adapter
		return new int[] { 5 };
	}

	public void checkLibraries() throws Exception {
		try {
			// Passing false finds the driver class through the module's class loader without
			// running its static initialisation.
			Class.forName("com.ibm.db2.jcc.DB2Driver", false, getContext()
					.getClassLoader());
		} catch (Exception e) {
			// Any lookup failure becomes a request for the single jar that holds the driver.
			throw new LibraryIsRequiredException(
					new String[] { "db2jcc.jar" });
		}
	}

	public ResourceFactory[] getResourceFactories() throws Exception {
		return new ResourceFactory[] { new Db2_97ConnectionResourceFactory(
				getContext()) };
	}

	public OperationFactory[] getOperationFactories() throws Exception {
		// An empty array, not null, so callers can iterate safely with nothing to do.
		return new OperationFactory[0];
	}
}
