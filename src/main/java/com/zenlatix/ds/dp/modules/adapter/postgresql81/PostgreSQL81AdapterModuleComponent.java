/*
 * Supplies the DB adapter base with one PostgreSQL connection resource factory and no operation
 * factories, and checks this module's license through the context's LicenseManager proxy.
 */
package com.zenlatix.ds.dp.modules.adapter.postgresql81;

import com.zenlatix.ds.common.kernel.modules.LicenseManager;
import com.zenlatix.ds.dp.share.adapter.db.base.DBAdapterModuleComponent;
import com.zenlatix.ds.dp.spi.OperationFactory;
import com.zenlatix.ds.dp.spi.ResourceFactory;

/**
 * PostgreSQL8.1 Adapter 모듈 컴포넌트
 */
public class PostgreSQL81AdapterModuleComponent extends DBAdapterModuleComponent {
    

	public PostgreSQL81AdapterModuleComponent() {
        super();
    }

    public void checkLicense() throws Exception {
        LicenseManager lm = (LicenseManager) getContext().getProxy(LicenseManager.class);
        // Passes the fixed component name and the package-type array to the license manager; any
        // exception it throws propagates to the caller.
        lm.checkLicense(getModuleComponentName(), getPermittedPackageType());
    }

    private String getModuleComponentName() {
        return "PostgreSQL Adapter";
    }

    private int[] getPermittedPackageType() {
        // Returns an empty array, so no package types are listed.
        return new int[] {};
    }
    
    public ResourceFactory[] getResourceFactories() throws Exception {

        // The factory is built with this component's context.
        return new ResourceFactory[] { new PostgreSQL81ConnectionResourceFactory(
                getContext()) };
    }

    public OperationFactory[] getOperationFactories() throws Exception {
        return new OperationFactory[] {};
    }
}
