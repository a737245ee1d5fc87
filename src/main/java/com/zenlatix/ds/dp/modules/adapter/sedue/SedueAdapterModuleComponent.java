/*
 * Registers the Sedue adapter with the platform. It checks the module license, exposes the single
 * resource factory, and offers the put and delete operation factories only when the license
 * manager allows each operation.
 */
package com.zenlatix.ds.dp.modules.adapter.sedue;

import com.zenlatix.ds.common.kernel.modules.LicenseManager;
import com.zenlatix.ds.dp.spi.AdapterModuleComponent;
import com.zenlatix.ds.dp.spi.OperationFactory;
import com.zenlatix.ds.dp.spi.ResourceFactory;

import java.util.ArrayList;
import java.util.List;

public class SedueAdapterModuleComponent extends AdapterModuleComponent {

    private static final String MODULE_COMPONENT_NAME = "Sedue Adapter";

    /**
     * The license is checked under the module name, with an empty array of permitted package
     * types.
     */
    @Override
    public void checkLicense() throws Exception {
        LicenseManager licenseManager = (LicenseManager) getContext().getProxy(LicenseManager.class);
        licenseManager.checkLicense(getModuleComponentName(), getPermittedPackageType());
    }

    private String getModuleComponentName() {
        return MODULE_COMPONENT_NAME;
    }

    private int[] getPermittedPackageType() {
        return new int[] {};
    }

    @Override
    public ResourceFactory[] getResourceFactories() throws Exception {
        return new ResourceFactory[] { new SedueResourceFactory() };
    }

    /**
     * Each operation is checked separately, so the returned array may hold zero, one or both
     * factories, with put first.
     */
    @Override
    public OperationFactory[] getOperationFactories() throws Exception {
        LicenseManager licenseManager = (LicenseManager) getContext().getProxy(LicenseManager.class);
        List<OperationFactory> ofl = new ArrayList<OperationFactory>();
        if (licenseManager.checkOperation(MODULE_COMPONENT_NAME, "put_document")) {
            ofl.add(new PutDocumentOperationFactory());
        }
        if (licenseManager.checkOperation(MODULE_COMPONENT_NAME, "delete_document")) {
            ofl.add(new DeleteDocumentOperationFactory());
        }
        return ofl.toArray(new OperationFactory[ofl.size()]);
    }

}
