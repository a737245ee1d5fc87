/*
 * Registers the CSV adapter with the data processing platform. It checks the module license
 * through the context's LicenseManager proxy and offers the read and write operation factories
 * only when that manager permits "get_data" and "put_data". Both factories share one
 * CSVAdapterProperties built from the module context, and the module returns no resource
 * factories.
 */
package com.zenlatix.ds.dp.modules.adapter.csv;

import com.zenlatix.ds.common.kernel.modules.LicenseManager;
import com.zenlatix.ds.dp.spi.AdapterModuleComponent;
import com.zenlatix.ds.dp.spi.OperationFactory;
import com.zenlatix.ds.dp.spi.ResourceFactory;

import java.util.ArrayList;
import java.util.List;

/**
 *  CSV処理モジュール
 *
 */
public class CSVAdapterModuleComponent extends AdapterModuleComponent {
    private static final String MODULE_COMPONENT_NAME = "CSV Adapter";

    public CSVAdapterModuleComponent() {
    }

    /**
     * Passes the fixed component name and the permitted package type codes to the license manager;
     * a refusal surfaces as the thrown exception.
     */
    public void checkLicense() throws Exception {
        LicenseManager licenseManager = (LicenseManager) getContext().getProxy(LicenseManager.class);
        licenseManager.checkLicense(getModuleComponentName(), getPermittedPackageType());
    }

    private String getModuleComponentName() {
        return MODULE_COMPONENT_NAME;
    }

    private int[] getPermittedPackageType() {
        return new int[]{4, 5, 2};
    }

    public ResourceFactory[] getResourceFactories() throws Exception {
        return new ResourceFactory[0];
    }

    public OperationFactory[] getOperationFactories() throws Exception {
        LicenseManager licenseManager = (LicenseManager) getContext().getProxy(LicenseManager.class);
        List<OperationFactory> operationFactories = new ArrayList<OperationFactory>();

        // Built once here so both factories read the same adapter.properties settings and the
        // resource is loaded only once.
        CSVAdapterProperties csvAdapterProperties = new CSVAdapterProperties(getContext());

        // csv_read
        if (licenseManager.checkOperation(getModuleComponentName(), "get_data")) {
            operationFactories.add(new GetCSVDataOperationFactory(csvAdapterProperties));
        }

        // csv_write
        if (licenseManager.checkOperation(getModuleComponentName(), "put_data")) {
            operationFactories.add(new PutCSVDataOperationFactory(csvAdapterProperties));
        }

        // Yields an empty array when neither operation is licensed.
        return operationFactories.toArray(new OperationFactory[0]);
    }

}
