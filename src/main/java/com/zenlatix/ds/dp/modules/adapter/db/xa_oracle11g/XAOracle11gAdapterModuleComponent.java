/*
 * Module component that checks its licence through the context's LicenseManager, offers one
 * connection resource factory, and contributes no operations of its own.
 */
package com.zenlatix.ds.dp.modules.adapter.db.xa_oracle11g;

import com.zenlatix.ds.common.kernel.modules.LicenseManager;
import com.zenlatix.ds.dp.share.adapter.db.base.DBAdapterModuleComponent;
import com.zenlatix.ds.dp.spi.OperationFactory;
import com.zenlatix.ds.dp.spi.ResourceFactory;

/**
 * The Oracle 11g XA connection resource; its operations are those of the Oracle adapter.
 */
public class XAOracle11gAdapterModuleComponent extends DBAdapterModuleComponent {

	public void checkLicense() throws Exception {
		LicenseManager lm = (LicenseManager) getContext().getProxy(LicenseManager.class);
		lm.checkLicense("Oracle Adapter", new int[] { 5 }); //$NON-NLS-1$
	}

	public ResourceFactory[] getResourceFactories() throws Exception {
		// This is the only resource factory, and it is built with this component's context.
		return new ResourceFactory[] { new XAOracle11gThinConnectionResourceFactory(getContext()) };
	}

	public OperationFactory[] getOperationFactories() throws Exception {
		// The empty array means this module adds no operation factories.
		return new OperationFactory[] {};
	}
}
