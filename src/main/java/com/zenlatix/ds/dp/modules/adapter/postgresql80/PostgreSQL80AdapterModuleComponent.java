/*
 * Checks the module's license and lists its factories: a LicenseManager proxy is fetched from the
 * module context, and the module offers one PostgreSQL connection resource factory and no
 * operation factories.
 */
package com.zenlatix.ds.dp.modules.adapter.postgresql80;

import com.zenlatix.ds.common.kernel.modules.LicenseManager;
import com.zenlatix.ds.dp.share.adapter.db.base.DBAdapterModuleComponent;
import com.zenlatix.ds.dp.spi.OperationFactory;
import com.zenlatix.ds.dp.spi.ResourceFactory;

public class PostgreSQL80AdapterModuleComponent extends DBAdapterModuleComponent {

	public void checkLicense() throws Exception {
		LicenseManager licenseManager = (LicenseManager) this.getContext().getProxy(
			LicenseManager.class);
		// The license check receives the fixed component name and an empty permitted package-type
		// array.
		licenseManager.checkLicense(this.getModuleComponentName(), this.getPermittedPackageType());
	}

	private String getModuleComponentName() {
		return "PostgreSQL Adapter";
	}

	private int[] getPermittedPackageType() {
		return new int[] {
		};
	}

	public ResourceFactory[] getResourceFactories() throws Exception {
		// Each call builds a new connection factory bound to this module's context.
		return new ResourceFactory[] {
			new PostgreSQL80ConnectionResourceFactory(this.getContext()),
		};
	}

	public OperationFactory[] getOperationFactories() throws Exception {
		return new OperationFactory[] {
		};
	}
}
