/*
 * Plugs a Lotus Domino adapter into the module framework: checkLicense validates this module's
 * name and package types through the context's LicenseManager, and the factory getters contribute
 * one resource factory and no operation factories.
 */
package com.zenlatix.ds.dp.modules.adapter.lotusdomino110;

import com.zenlatix.ds.common.kernel.modules.LicenseManager;
import com.zenlatix.ds.dp.spi.AdapterModuleComponent;
import com.zenlatix.ds.dp.spi.OperationFactory;
import com.zenlatix.ds.dp.spi.ResourceFactory;

public class LotusDomino110AdapterModuleComponent extends AdapterModuleComponent {

	public void checkLicense() throws Exception {
		LicenseManager licenseManager = (LicenseManager)getContext().getProxy(LicenseManager.class);
		// The name and the permitted package types are what the license manager checks this module
		// against.
		licenseManager.checkLicense(getModuleComponentName(), getPermittedPackageType());
	}
	
	private String getModuleComponentName() {
		return "Lotus Domino Adapter";
	}

	private int[] getPermittedPackageType() {
		
		// TODO 라이센스상의 체크해야할 것이 무었일지??
		return new int[] { };
	}
	
	public ResourceFactory[] getResourceFactories() throws Exception {
		return new ResourceFactory[] { new LotusDomino110ResourceFactory() };
	}
	
	public OperationFactory[] getOperationFactories() throws Exception {
		// An empty array means this module contributes no operations.
		return new OperationFactory[0];
	}
}
