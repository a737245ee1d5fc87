/*
 * Plugs a Lotus Domino adapter into the module system: checkLicense has the context's
 * LicenseManager proxy vet the component name with an empty package-type list, and the module
 * offers one resource factory and no operations.
 */
package com.zenlatix.ds.dp.modules.adapter.lotusdomino70;

import com.zenlatix.ds.common.kernel.modules.LicenseManager;
import com.zenlatix.ds.dp.spi.AdapterModuleComponent;
import com.zenlatix.ds.dp.spi.OperationFactory;
import com.zenlatix.ds.dp.spi.ResourceFactory;

public class LotusDomino70AdapterModuleComponent extends AdapterModuleComponent {

	public void checkLicense() throws Exception {
		LicenseManager lic=(LicenseManager)getContext().getProxy(LicenseManager.class);
		lic.checkLicense(getModuleComponentName(), getPermittedPackageType());

	}

	private String getModuleComponentName() {
		return "Lotus Domino Adapter";
	}
	private int[] getPermittedPackageType() {
		return new int[] { };
	}
	
	public ResourceFactory[] getResourceFactories() throws Exception {
		return new ResourceFactory[] { new LotusDomino70ResourceFactory() };
	}

	public OperationFactory[] getOperationFactories() throws Exception {
		// Returns an empty array, not null.
		return new OperationFactory[] {};
	}

}
