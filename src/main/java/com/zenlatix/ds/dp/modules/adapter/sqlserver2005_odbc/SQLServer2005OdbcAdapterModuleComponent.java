package com.zenlatix.ds.dp.modules.adapter.sqlserver2005_odbc;

import com.zenlatix.ds.common.kernel.modules.LicenseManager;
import com.zenlatix.ds.dp.share.adapter.db.base.DBAdapterModuleComponent;
import com.zenlatix.ds.dp.spi.ResourceFactory;

public class SQLServer2005OdbcAdapterModuleComponent extends DBAdapterModuleComponent {

    @Override
    public void checkLicense() throws Exception {
    	LicenseManager licenseManager = (LicenseManager)getContext().getProxy(LicenseManager.class);
    	int[] packageTypes = this.getPermittedPackageType();
		licenseManager.checkLicense(getModuleComponentName(), packageTypes);
    }

	/**
	 * This name is what the license check receives, so changing it changes which license entry is
	 * checked.
	 */
	private String getModuleComponentName() {
		return "SQL Server Adapter";
	}

    // package types licensed to use this adapter
    private int[] getPermittedPackageType() {
		return new int[] {5, 2};
	}
    
    /**
     * returns the array of <code>ResourceFactory</code> objects in this <code>SQL Server 2005 Adapter</code> module component
     *
     * @return the array of <code>ResourceFactory</code> objects in this <code>SQL Server 2005 Adapter</code> module component
     */
    @Override
    public ResourceFactory[] getResourceFactories() throws Exception {
        // A new factory is built on each call, bound to this component's current context; only one
        // connection resource type is offered.
        ResourceFactory []factories = {
              new SQLServer2005OdbcConnectionResourceFactory(getContext())
        };
        return factories;
    }
}
