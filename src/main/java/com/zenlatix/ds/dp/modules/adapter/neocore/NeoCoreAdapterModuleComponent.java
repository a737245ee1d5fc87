/*
 * Registers the NeoCore adapter: a server connection resource factory, and a get operation factory
 * that is offered only when the licence allows it. checkLicense validates the module through the
 * LicenseManager proxy, and getOperationFactories asks it again for the get operation by the
 * factory's own name.
 */
package com.zenlatix.ds.dp.modules.adapter.neocore;

import com.zenlatix.ds.common.kernel.modules.LicenseManager;
import com.zenlatix.ds.dp.share.adapter.neocore.GetNeoCoreOperationFactory;
import com.zenlatix.ds.dp.spi.AdapterModuleComponent;
import com.zenlatix.ds.dp.spi.OperationFactory;
import com.zenlatix.ds.dp.spi.ResourceFactory;

/**
 * NeoCore adapter: the NeoCore server connection and the get operation the licence permits. The
 * put factories are not part of this program.
 */
public class NeoCoreAdapterModuleComponent extends AdapterModuleComponent {

	private static final String MODULE_COMPONENT_NAME = "NeoCore Adapter";
	/**
	 * The ".*" lets any text follow "neocore" in the adapter part of the resource name.
	 */
	private static final String CONNECTION_RESOURCE_NAME_REGEX = "neocore.*_adapter:neocore_server";

	public void checkLicense() throws Exception {
		LicenseManager licenseManager = (LicenseManager) getContext().getProxy(LicenseManager.class);
		licenseManager.checkLicense(MODULE_COMPONENT_NAME, new int[0]);
	}

	public ResourceFactory[] getResourceFactories() throws Exception {
		return new ResourceFactory[] { new NeoCoreServerResourceFactory() };
	}

	public OperationFactory[] getOperationFactories() throws Exception {
		LicenseManager licenseManager = (LicenseManager) getContext().getProxy(LicenseManager.class);
		GetNeoCoreOperationFactory get = new GetNeoCoreOperationFactory(CONNECTION_RESOURCE_NAME_REGEX);
		// The factory is built first so that its own operation name is what the licence is checked
		// against.
		if (!licenseManager.checkOperation(MODULE_COMPONENT_NAME, get.getOperationName())) {
			// Without the operation licence an empty array is returned, leaving only the resource
			// factory.
			return new OperationFactory[0];
		}
		return new OperationFactory[] { get };
	}
}
