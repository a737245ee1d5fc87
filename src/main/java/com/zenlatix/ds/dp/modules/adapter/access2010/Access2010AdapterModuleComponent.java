/*
 * Plugs an Access adapter into the database adapter base class: it contributes one connection
 * resource factory built from the module context, no operation factories, and checks its license
 * through the context's LicenseManager proxy.
 */
package com.zenlatix.ds.dp.modules.adapter.access2010;

import com.zenlatix.ds.common.kernel.modules.LicenseManager;
import com.zenlatix.ds.dp.share.adapter.db.base.DBAdapterModuleComponent;
import com.zenlatix.ds.dp.spi.OperationFactory;
import com.zenlatix.ds.dp.spi.ResourceFactory;

public class Access2010AdapterModuleComponent extends DBAdapterModuleComponent {

    
    public void checkLicense() throws Exception
    {
        
        // Passes the fixed component name and permitted package types to the license manager, so
        // any refusal reaches the caller as the thrown exception.
        LicenseManager lm = (LicenseManager) getContext().getProxy(LicenseManager.class);
        lm.checkLicense(this.getModuleComponentName(), this.getPermittedPackageType());
        
    }
    private String getModuleComponentName()
    {
        return "Access Adapter";
    }
    private int[] getPermittedPackageType()
    {
        // package type codes licensed to use this adapter
        return new int[]{5, 2};
    }    
    
    
    public ResourceFactory[] getResourceFactories() throws Exception {
        return new ResourceFactory[] { new Access2010ConnectionResourceFactory(this.getContext()) };
    }

    public OperationFactory[] getOperationFactories() throws Exception {
        // Empty array, so this module registers no operations.
        return new OperationFactory[] { };
    }

}
