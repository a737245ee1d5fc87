/*
 * Registers the PostgreSQL 10 adapter. checkLicense asks the licence manager for the PostgreSQL
 * Adapter licence with option list {5}. getResourceFactories gives the single connection factory,
 * built with this module's context, and no operation factories are offered.
 */
package com.zenlatix.ds.dp.modules.adapter.postgresql10;

import com.zenlatix.ds.common.kernel.modules.LicenseManager;
import com.zenlatix.ds.dp.share.adapter.db.base.DBAdapterModuleComponent;
import com.zenlatix.ds.dp.spi.OperationFactory;
import com.zenlatix.ds.dp.spi.ResourceFactory;

/**
 * The PostgreSQL 10 connection resource; its operations are those of the PostgreSQL adapter.
 */
public class PostgreSQL10AdapterModuleComponent extends DBAdapterModuleComponent {

	public void checkLicense() throws Exception {
		LicenseManager licenseManager = (LicenseManager)getContext().getProxy(LicenseManager.class);
		licenseManager.checkLicense("PostgreSQL Adapter", new int[] { 5 }); //$NON-NLS-1$
	}

	public ResourceFactory[] getResourceFactories() throws Exception {
		return new ResourceFactory[] { new PostgreSQL10ConnectionResourceFactory(getContext()) };
	}

	public OperationFactory[] getOperationFactories() throws Exception {
		return new OperationFactory[] {};
	}
}
