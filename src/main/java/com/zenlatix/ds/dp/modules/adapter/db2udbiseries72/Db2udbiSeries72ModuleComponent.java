/*
 * Plugs the iSeries database adapter into the module system. It checks the license and the
 * presence of the JDBC driver, then exposes a single connection resource factory and no operation
 * factories.
 */
package com.zenlatix.ds.dp.modules.adapter.db2udbiseries72;

import com.zenlatix.ds.common.dp.LibraryIsRequiredException;
import com.zenlatix.ds.common.kernel.modules.LicenseManager;
import com.zenlatix.ds.dp.share.adapter.db.base.DBAdapterModuleComponent;
import com.zenlatix.ds.dp.spi.OperationFactory;
import com.zenlatix.ds.dp.spi.ResourceFactory;

public class Db2udbiSeries72ModuleComponent extends DBAdapterModuleComponent {
	public void checkLicense() throws Exception {
		LicenseManager manager = (LicenseManager) getContext().getProxy(LicenseManager.class);
		// The license is checked under a fixed component name with an empty package-type array.
		manager.checkLicense(getModuleComponentName(), getPermittedPackageType());
	}

	private String getModuleComponentName() {
		String name = "DB2UDB Adapter for iSeries";
		return name;
	}

	private int[] getPermittedPackageType() {
		int[] pack = new int[]{};
		return pack;
	}


	/**
	 * Checks for the existence of the JDBC driver class.
	 */
	public void checkLibraries() throws Exception {
		try {
			// Checks the direct connection driver.
			Class.forName("com.ibm.as400.access.AS400JDBCDriver", false, this.getContext().getClassLoader());
		} catch (Exception e) {
			throw new LibraryIsRequiredException(new String[] { "jt400.zip" });
		}
	}
	
	public ResourceFactory[] getResourceFactories() throws Exception {
		return new ResourceFactory[] { new Db2udbiSeries72ConnectionResourceFactory(this.getContext()) };
	}

	public OperationFactory[] getOperationFactories() throws Exception {
		return new OperationFactory[] {};
	}
}
