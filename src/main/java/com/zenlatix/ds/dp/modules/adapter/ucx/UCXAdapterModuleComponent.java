package com.zenlatix.ds.dp.modules.adapter.ucx;

import com.zenlatix.ds.common.kernel.modules.LicenseManager;
import com.zenlatix.ds.dp.share.adapter.ucx.UCXCSVApiOperationFactory;
import com.zenlatix.ds.dp.spi.AdapterModuleComponent;
import com.zenlatix.ds.dp.spi.OperationFactory;

/**
 * UCX adapter: writes the API call files of UniConX. The print operations (put_file, put_data) need
 * a UniConX server connection of a given version, which this module does not provide.
 */
public class UCXAdapterModuleComponent extends AdapterModuleComponent {

	private static final String MODULE_COMPONENT_NAME = "UCX Adapter";

	public void checkLicense() throws Exception {
		LicenseManager licenseManager = (LicenseManager) getContext().getProxy(LicenseManager.class);
		licenseManager.checkLicense(MODULE_COMPONENT_NAME, new int[0]);
	}

	public OperationFactory[] getOperationFactories() throws Exception {
		LicenseManager licenseManager = (LicenseManager) getContext().getProxy(LicenseManager.class);
		if (!licenseManager.checkOperation(MODULE_COMPONENT_NAME, UCXCSVApiOperationFactory.OPERATION_NAME)) {
			return new OperationFactory[0];
		}
		return new OperationFactory[] { new UCXCSVApiOperationFactory() };
	}
}
