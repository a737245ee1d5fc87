/*
 * Gives the framework its factories. The resource factory is always offered. Each operation
 * factory is included only when the licence manager permits its operation name for this component.
 * checkLicense passes the same component name with an empty int array.
 */
package com.zenlatix.ds.dp.modules.adapter.activedirectory;

import com.zenlatix.ds.common.kernel.modules.LicenseManager;
import com.zenlatix.ds.dp.spi.AdapterModuleComponent;
import com.zenlatix.ds.dp.spi.OperationFactory;
import com.zenlatix.ds.dp.spi.ResourceFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Active Directory adapter: the directory server resource and the user entry and batch entry
 * operations the licence permits.
 */
public class ActiveDirectoryAdapterModuleComponent extends AdapterModuleComponent {

	private static final String MODULE_COMPONENT_NAME = "Active Directory Adapter"; //$NON-NLS-1$

	public void checkLicense() throws Exception {
		LicenseManager licenseManager = (LicenseManager) getContext().getProxy(LicenseManager.class);
		licenseManager.checkLicense(MODULE_COMPONENT_NAME, new int[0]);
	}

	public ResourceFactory[] getResourceFactories() throws Exception {
		return new ResourceFactory[] { new ActiveDirectoryResourceFactory() };
	}

	public OperationFactory[] getOperationFactories() throws Exception {
		LicenseManager licenseManager = (LicenseManager) getContext().getProxy(LicenseManager.class);
		List<OperationFactory> factories = new ArrayList<>();
		// Each operation is checked on its own, so the result may hold none, one or both
		// factories, in the order user entry then batch entry.
		if (licenseManager.checkOperation(MODULE_COMPONENT_NAME, EntryUserOperationFactory.OPERATION_NAME)) {
			factories.add(new EntryUserOperationFactory());
		}
		if (licenseManager.checkOperation(MODULE_COMPONENT_NAME, BatchEntryUserOperationFactory.OPERATION_NAME)) {
			factories.add(new BatchEntryUserOperationFactory());
		}
		return factories.toArray(new OperationFactory[0]);
	}
}
