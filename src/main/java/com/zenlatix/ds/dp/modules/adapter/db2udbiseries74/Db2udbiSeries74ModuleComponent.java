/*
 * Registers the iSeries 7.4 adapter module. It checks the license under a fixed component name and
 * makes sure the AS400 JDBC driver class can be loaded. It then exposes one connection resource
 * factory and no operation factories.
 */
package com.zenlatix.ds.dp.modules.adapter.db2udbiseries74;

import com.zenlatix.ds.common.dp.LibraryIsRequiredException;
import com.zenlatix.ds.common.kernel.modules.LicenseManager;
import com.zenlatix.ds.dp.share.adapter.db.base.DBAdapterModuleComponent;
import com.zenlatix.ds.dp.spi.OperationFactory;
import com.zenlatix.ds.dp.spi.ResourceFactory;

/**
 * 
 * モジュールコンポーネント
 * 
 * iSeries7.4のアダプタのモジュールコンポーネントを提供するクラスです。
 * 
 */
public class Db2udbiSeries74ModuleComponent extends DBAdapterModuleComponent {

	public void checkLicense() throws Exception {
		LicenseManager licenseManager = (LicenseManager)getContext().getProxy(LicenseManager.class);
		licenseManager.checkLicense(getModuleComponentName(), getPermittedPackageType());
	}

	private String getModuleComponentName() {
	    return "DB2UDB Adapter for iSeries";
	}

	private int[] getPermittedPackageType() {
	    // An empty array is passed as the permitted package types, and the license manager decides
	    // what that allows.
	    return new int[0];
	}

	public void checkLibraries() throws Exception {

		try {
			// The driver class is loaded with initialize set to false through the context class
			// loader, so only its presence is tested and no static initializers run.
			Class.forName("com.ibm.as400.access.AS400JDBCDriver", false,
					this.getContext().getClassLoader());
		} catch (Exception e) {
			// Any failure to load the driver is reported as a need for the jt400.zip library.
			throw new LibraryIsRequiredException(new String[] { "jt400.zip" });
		}

	}

	public ResourceFactory[] getResourceFactories() throws Exception {
		// A new factory is built on each call, sharing this module's context.
		return new ResourceFactory[] { new Db2udbiSeries74ConnectionResourceFactory(
				getContext()) };
	}

	public OperationFactory[] getOperationFactories() throws Exception {
		return new OperationFactory[0];
	}

}
