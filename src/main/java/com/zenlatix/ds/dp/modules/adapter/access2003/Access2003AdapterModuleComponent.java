package com.zenlatix.ds.dp.modules.adapter.access2003;

import com.zenlatix.ds.common.kernel.modules.LicenseManager;
import com.zenlatix.ds.dp.share.adapter.db.base.DBAdapterModuleComponent;
import com.zenlatix.ds.dp.spi.OperationFactory;
import com.zenlatix.ds.dp.spi.ResourceFactory;

public class Access2003AdapterModuleComponent extends DBAdapterModuleComponent {

	public Access2003AdapterModuleComponent() {
		super();
	}

	public void checkLicense() throws Exception {
		/*
		 * LicenseManager provides some methods for checking and getting
		 * information about licenses.
		 */
		LicenseManager licenseMgr = (LicenseManager) getContext().getProxy(LicenseManager.class);
		/*
		 * checkLicense(String moduleComponentName, int[] permittedPkgTypes)
		 * checks whether the current license is valid for this module component
		 * and whether it is permitted to use modules by these types of package.
		 */
		licenseMgr.checkLicense(getModuleComponentName(), getPermittedPackageType());
	}

	private String getModuleComponentName() {
		// This name is what the license check is keyed on, so renaming it changes which license
		// entry must permit this component.
		return "Access Adapter";
	}

	private int[] getPermittedPackageType() {
		// Package types the license check permits for this component.
		return (new int[] { 5, 2 });
	}

	/**
	 * Return ResourceFactories for this ModuleComponent.
	 */
	public ResourceFactory[] getResourceFactories() throws Exception {
		return (new ResourceFactory[] { new Access2003ConnectionResourceFactory(this.getContext()) });
	}

	/**
	 * Return OperationFactories for this ModuleComponent.
	 */
	public OperationFactory[] getOperationFactories() throws Exception {
		// An empty array, so this component contributes only the connection resource and no
		// operations.
		return (new OperationFactory[] {});
	}
}
