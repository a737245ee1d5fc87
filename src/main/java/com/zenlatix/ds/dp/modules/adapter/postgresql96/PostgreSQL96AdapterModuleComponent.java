/*
 * Plugs a PostgreSQL adapter into the data-processing module system by overriding three hooks of
 * the database adapter base: a license check against a fixed component name and one permitted
 * package type, a resource list holding one connection factory built from the module context, and
 * an empty operation list.
 */
package com.zenlatix.ds.dp.modules.adapter.postgresql96;

import com.zenlatix.ds.common.kernel.modules.LicenseManager;
import com.zenlatix.ds.dp.share.adapter.db.base.DBAdapterModuleComponent;
import com.zenlatix.ds.dp.spi.DataProcessingModuleContext;
import com.zenlatix.ds.dp.spi.OperationFactory;
import com.zenlatix.ds.dp.spi.ResourceFactory;

public class PostgreSQL96AdapterModuleComponent extends DBAdapterModuleComponent {
    public PostgreSQL96AdapterModuleComponent() {
    }

    @Override
    public void checkLicense() throws Exception {
        // The license manager comes as a proxy from the module context, and any exception it
        // throws leaves checkLicense unchanged.
        LicenseManager licenseMgr = (LicenseManager) getContext().getProxy(LicenseManager.class);
        String componentName = getModuleComponentName();
        int[] permittedPkgTypes = getPermittedPackageType();
        licenseMgr.checkLicense(componentName, permittedPkgTypes);
    }

    private String getModuleComponentName() {
        return "PostgreSQL Adapter";
    }

    private int[] getPermittedPackageType() {
        return new int[]{5};
    }

    @Override
    public ResourceFactory[] getResourceFactories() throws Exception {
        DataProcessingModuleContext dpMContext = getContext();
        ResourceFactory postgreSQLFactory = new PostgreSQL96ConnectionResourceFactory(dpMContext);
        return new ResourceFactory[]{postgreSQLFactory};
    }

    @Override
    public OperationFactory[] getOperationFactories() throws Exception {
        // A zero-length array rather than null, so callers can loop over it without a null check.
        return new OperationFactory[0];
    }
}
