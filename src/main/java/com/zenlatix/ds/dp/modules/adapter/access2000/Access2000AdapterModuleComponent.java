/*
 * Registers an Access database adapter with the data-processing framework. The adapter contributes
 * a single connection resource factory built on the module context and no operation factories.
 * Before use, checkLicense fetches the LicenseManager proxy from that context and hands it this
 * component's name with its permitted package types.
 */
package com.zenlatix.ds.dp.modules.adapter.access2000;

import com.zenlatix.ds.common.kernel.modules.LicenseManager;
import com.zenlatix.ds.dp.share.adapter.db.base.DBAdapterModuleComponent;
import com.zenlatix.ds.dp.spi.OperationFactory;
import com.zenlatix.ds.dp.spi.ResourceFactory;

public class Access2000AdapterModuleComponent extends DBAdapterModuleComponent {

	public void checkLicense() throws Exception {
		LicenseManager licenseManager = (LicenseManager) getContext().getProxy(LicenseManager.class);
		licenseManager.checkLicense(getModuleComponentName(), getPermittedPackageType());
	}

	private String getModuleComponentName() {
		return "Access Adapter";
	}
	private int[] getPermittedPackageType(){
		return new int[]{5, 2};
	}

	public ResourceFactory[] getResourceFactories() throws Exception {
		return new ResourceFactory[] { new Access2000ConnectionResourceFactory(getContext()) };
	}

	public OperationFactory[] getOperationFactories() throws Exception {
		// Empty array: this adapter offers connections only, with no operations of its own.
		return new OperationFactory[] {};
	}
}
