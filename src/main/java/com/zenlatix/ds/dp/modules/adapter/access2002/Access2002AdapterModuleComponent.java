/*
 * Registers the Access adapter: checkLicense validates the component name and permitted package
 * types through the context's LicenseManager, and the factory getters supply one connection
 * resource factory built on the same context and no operations.
 */
package com.zenlatix.ds.dp.modules.adapter.access2002;

import com.zenlatix.ds.common.kernel.modules.LicenseManager;
import com.zenlatix.ds.dp.share.adapter.db.base.DBAdapterModuleComponent;
import com.zenlatix.ds.dp.spi.OperationFactory;
import com.zenlatix.ds.dp.spi.ResourceFactory;

@SuppressWarnings("serial")
public class Access2002AdapterModuleComponent extends DBAdapterModuleComponent {

	public Access2002AdapterModuleComponent() {
		super();
	}

	@Override
	public void checkLicense() throws Exception {
		LicenseManager lm = (LicenseManager) getContext().getProxy(LicenseManager.class);
		lm.checkLicense(getModuleComponentName(), getPermittedPackageType());
	}

	private String getModuleComponentName() {
		return "Access Adapter";
	}

	/**
	 * Passed unchanged to checkLicense as the accepted package types.
	 */
	private int[] getPermittedPackageType() {
		return new int[] { 5, 2 };
	}

	@Override
	public ResourceFactory[] getResourceFactories() throws Exception {
		ResourceFactory[] factories = new ResourceFactory[1];
		factories[0] = new Access2002ConnectionResourceFactory(getContext());
		return factories;
	}

	@Override
	public OperationFactory[] getOperationFactories() throws Exception {
		// Empty array rather than null, since this adapter defines no operations.
		return new OperationFactory[0];
	}

}
