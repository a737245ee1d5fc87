/*
 * Plugs an Access 2013 database adapter into the data-processing module framework. The license
 * check gets the license manager through the module context and passes it the fixed component name
 * and permitted package types. The module contributes one connection resource factory and no
 * operations.
 */
package com.zenlatix.ds.dp.modules.adapter.access2013;

import com.zenlatix.ds.common.kernel.modules.LicenseManager;
import com.zenlatix.ds.dp.share.adapter.db.base.DBAdapterModuleComponent;
import com.zenlatix.ds.dp.spi.OperationFactory;
import com.zenlatix.ds.dp.spi.ResourceFactory;

public class Access2013AdapterModuleComponent extends DBAdapterModuleComponent {

    @Override
    public void checkLicense() throws Exception {
        com.zenlatix.ds.common.kernel.modules.LicenseManager lm = (com.zenlatix.ds.common.kernel.modules.LicenseManager) this
                .getContext().getProxy(LicenseManager.class);
        lm.checkLicense(getModuleComponentName(), getPermittedPackageType());
    }

    private String getModuleComponentName() {
        return "Access Adapter";
    }

    private int[] getPermittedPackageType() {
        return new int[] { 5, 2 };
    }

    @Override
    public ResourceFactory[] getResourceFactories() throws Exception {
        return new ResourceFactory[] { new Access2013ConnectionResourceFactory(
                getContext()) };
    }

    @Override
    public OperationFactory[] getOperationFactories() throws Exception {
        // An empty array rather than null, so callers going through the operation factories find
        // none.
        return new OperationFactory[0];
    }
}
