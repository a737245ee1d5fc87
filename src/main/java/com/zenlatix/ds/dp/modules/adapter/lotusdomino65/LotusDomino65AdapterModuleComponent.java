/*
 * Registers the Lotus Domino adapter module: it checks its license through the context's
 * LicenseManager proxy and supplies one resource factory and no operation factories.
 */
package com.zenlatix.ds.dp.modules.adapter.lotusdomino65;

import com.zenlatix.ds.common.kernel.modules.LicenseManager;
import com.zenlatix.ds.dp.spi.AdapterModuleComponent;
import com.zenlatix.ds.dp.spi.OperationFactory;
import com.zenlatix.ds.dp.spi.ResourceFactory;

public class LotusDomino65AdapterModuleComponent extends AdapterModuleComponent {

	/**
	 * Fetches the LicenseManager proxy from the module context and checks this component's fixed
	 * name and package-type array; any exception propagates to the caller.
	 */
	public void checkLicense() throws Exception {
		LicenseManager lm = (LicenseManager) getContext().getProxy(
				LicenseManager.class); 
		lm.checkLicense(getModuleComponentName(), getPermittedPackageType());
	}
	
	private String getModuleComponentName() {
		return "Lotus Domino Adapter";
	}


	private int[] getPermittedPackageType() {
		// no package type is permitted explicitly
		return new int[] {
		};
	}

	public ResourceFactory[] getResourceFactories() throws Exception {
		return new ResourceFactory[] {
			new LotusDomino65ResourceFactory()
		};
	}

	/**
	 * The empty array means this module adds no operations.
	 */
	public OperationFactory[] getOperationFactories() throws Exception {
		return new OperationFactory[] {
		};
	}

}
