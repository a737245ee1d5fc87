/*
 * Plugs the PostgreSQL adapter into the shared DB adapter module. It checks the license through
 * the context's LicenseManager proxy, using a fixed component name and a one-entry package-type
 * list. It then supplies one connection resource factory and no operation factories.
 */
package com.zenlatix.ds.dp.modules.adapter.postgresql12;

import com.zenlatix.ds.common.kernel.modules.LicenseManager;
import com.zenlatix.ds.dp.share.adapter.db.base.DBAdapterModuleComponent;
import com.zenlatix.ds.dp.spi.OperationFactory;
import com.zenlatix.ds.dp.spi.ResourceFactory;

public class PostgreSQL12AdapterModuleComponent extends DBAdapterModuleComponent {

	public void checkLicense() throws Exception {
		LicenseManager licenseManager = (LicenseManager)getContext().getProxy(LicenseManager.class);
		licenseManager.checkLicense(getModuleComponentName(), getPermittedPackageType());
	}

	private String getModuleComponentName() {
		return "PostgreSQL Adapter"; //$NON-NLS-1$
	}

	private int[] getPermittedPackageType() {
		return new int[] { 5 };
	}

	public ResourceFactory[] getResourceFactories() throws Exception {
		return new ResourceFactory[] { new PostgreSQL12ConnectionResourceFactory(getContext()) };
	}

	public OperationFactory[] getOperationFactories() throws Exception {
		// An empty array, so this module contributes a connection resource and no operations.
		return new OperationFactory[] {  };
	}


}
