/*
 * Registers the UCX adapter: one UniConX 9.2 server connection resource and the operations the
 * licence permits among file printing, data printing and CSV API file writing. The licence manager
 * is reached through the module context, and each operation is checked by its own operation name
 * under "UCX Adapter".
 */
package com.zenlatix.ds.dp.modules.adapter.ucx;

import com.zenlatix.ds.common.kernel.modules.LicenseManager;
import com.zenlatix.ds.dp.share.adapter.ucx.PutUCXDataOperationFactory;
import com.zenlatix.ds.dp.share.adapter.ucx.PutUCXFileOperationFactory;
import com.zenlatix.ds.dp.share.adapter.ucx.UCXCSVApiOperationFactory;
import com.zenlatix.ds.dp.spi.AdapterModuleComponent;
import com.zenlatix.ds.dp.spi.OperationFactory;
import com.zenlatix.ds.dp.spi.ResourceFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * UCX adapter: the UniConX print server connection, printing data and data files through it, and
 * writing the API call files of UniConX, as the licence permits.
 */
public class UCXAdapterModuleComponent extends AdapterModuleComponent {

	private static final String MODULE_COMPONENT_NAME = "UCX Adapter";
	/**
	 * The two printing factories take this regex to choose their UCX connection;
	 * UCXCSVApiOperationFactory is built without it.
	 */
	private static final String CONNECTION_RESOURCE_NAME_REGEX = "ucx.*_adapter:ucx_connection";

	public void checkLicense() throws Exception {
		LicenseManager licenseManager = (LicenseManager) getContext().getProxy(LicenseManager.class);
		// The licence is checked for the module name alone; the int array passed with it is empty.
		licenseManager.checkLicense(MODULE_COMPONENT_NAME, new int[0]);
	}

	public OperationFactory[] getOperationFactories() throws Exception {
		LicenseManager licenseManager = (LicenseManager) getContext().getProxy(LicenseManager.class);
		List<OperationFactory> factories = new ArrayList<OperationFactory>();
		// All three factories are built first, because the licence check needs each factory's
		// getOperationName. The permitted ones keep this order, so the result holds between zero
		// and three entries.
		OperationFactory[] all = { new PutUCXFileOperationFactory(CONNECTION_RESOURCE_NAME_REGEX),
				new PutUCXDataOperationFactory(CONNECTION_RESOURCE_NAME_REGEX), new UCXCSVApiOperationFactory() };
		for (OperationFactory factory : all) {
			if (licenseManager.checkOperation(MODULE_COMPONENT_NAME, factory.getOperationName())) {
				factories.add(factory);
			}
		}
		// An empty array, not null, when nothing is permitted.
		return factories.toArray(new OperationFactory[0]);
	}

	public ResourceFactory[] getResourceFactories() throws Exception {
		// The connection resource is offered whatever the licence permits for the operations.
		return new ResourceFactory[] { new UCXServerResourceFactory() };
	}
}
