/*
 * Registers the data check adapter with the platform. It reports a localized label as metadata,
 * offers the data check and error info operations and the data check resource, and checks its
 * license through the LicenseManager proxy.
 */
package com.zenlatix.ds.dp.modules.adapter.datacheck;

import com.zenlatix.ds.common.kernel.modules.LicenseManager;
import com.zenlatix.ds.dp.spi.AdapterModuleComponent;
import com.zenlatix.ds.dp.spi.DataProcessingModuleComponentMetaData;
import com.zenlatix.ds.dp.spi.OperationFactory;
import com.zenlatix.ds.dp.spi.ResourceFactory;

import java.util.ArrayList;
import java.util.List;

public class DataCheckAdapterModuleComponent extends AdapterModuleComponent {

    private static final String MODULE_COMPONENT_NAME = "Data Check Adapter";

    /**
     * Fetches LicenseManager from the component context and checks the fixed module name against
     * the permitted package types; whatever checkLicense throws passes straight out of this
     * method.
     */
    public void checkLicense() throws Exception {
        LicenseManager licenseManager = (LicenseManager) getContext().getProxy(LicenseManager.class);
        licenseManager.checkLicense(getModuleComponentName(), getPermittedPackageType());
    }

    private String getModuleComponentName() {
        return MODULE_COMPONENT_NAME;
    }

    private int[] getPermittedPackageType() {
        return new int[] {4, 5, 6};
    }

    @Override
    public DataProcessingModuleComponentMetaData getMetaData() throws Exception {
        DataProcessingModuleComponentMetaData meta =
                new DataProcessingModuleComponentMetaData(this, getContext());
        meta.setLabel(Messages.getString("module.label"));
        return meta;
    }

    @Override
    public OperationFactory[] getOperationFactories() throws Exception {
        List<OperationFactory> factories = new ArrayList<OperationFactory>();
        factories.add(new DataCheckOperationFactory());
        factories.add(new GetErrorInfoOperationFactory());
        return factories.toArray(new OperationFactory[factories.size()]);
    }

    public ResourceFactory[] getResourceFactories() {
        return new ResourceFactory[] {new DataCheckResourceFactory()};
    }
}
