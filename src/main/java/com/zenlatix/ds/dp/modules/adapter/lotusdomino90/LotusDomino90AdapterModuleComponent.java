/*
 * Plugs a Lotus Domino adapter into the module framework. checkLicense asks the context's
 * LicenseManager proxy to validate the fixed component name. The module offers one resource
 * factory and no operation factories.
 */
package com.zenlatix.ds.dp.modules.adapter.lotusdomino90;

import com.zenlatix.ds.common.kernel.modules.LicenseManager;
import com.zenlatix.ds.dp.spi.AdapterModuleComponent;
import com.zenlatix.ds.dp.spi.OperationFactory;
import com.zenlatix.ds.dp.spi.ResourceFactory;

public class LotusDomino90AdapterModuleComponent extends
		AdapterModuleComponent {
	
	@Override
	public void checkLicense() throws Exception {
		LicenseManager manager = (LicenseManager) getContext().getProxy(LicenseManager.class);
		
		// The permitted package types are passed as a zero-length array, not null.
		manager.checkLicense(getModuleComponentName(), getPermittedPackageType());	
	}
	
	private String getModuleComponentName() {
		return "Lotus Domino Adapter";
	}
	
	private int[] getPermittedPackageType() {
		return new int[0];
	}
	
	public ResourceFactory[] getResourceFactories() throws Exception {
		return new ResourceFactory[] { new LotusDomino90ResourceFactory() };
	}

	public OperationFactory[] getOperationFactories() throws Exception {
		// An empty array rather than null, so callers that loop over the factories simply find
		// none.
		return new OperationFactory[0];
	}

}
