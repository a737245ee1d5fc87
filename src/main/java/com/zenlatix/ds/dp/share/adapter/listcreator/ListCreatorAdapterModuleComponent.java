/*
 * Registers the connection factory and, when the license allows it, the multi-form data operation
 * factory. That factory is given RESOURCE_NAME_REGEX. The module-wide license check and the
 * operation check both use MODULE_COMPONENT_NAME.
 */
package com.zenlatix.ds.dp.share.adapter.listcreator;

import com.zenlatix.ds.common.kernel.modules.LicenseManager;
import com.zenlatix.ds.dp.share.adapter.listcreator.resource.ListCreatorResourceFactory;
import com.zenlatix.ds.dp.spi.AdapterModuleComponent;
import com.zenlatix.ds.dp.spi.OperationFactory;
import com.zenlatix.ds.dp.spi.ResourceFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * The ListCreator adapter module: the ListCreator connection and the multi-form data operation.
 * lcform is run from the module folder.
 */
public class ListCreatorAdapterModuleComponent extends AdapterModuleComponent {

    private static final String MODULE_COMPONENT_NAME = "ListCreator Adapter"; //$NON-NLS-1$

    /**
     * Matches text that starts with "listcreator", continues with anything and then "_adapter:",
     * followed by the connection's resource name. For example,
     * "listcreator_adapter:listcreator_connection" matches, because .* may be empty.
     */
    static final String RESOURCE_NAME_REGEX = "listcreator.*_adapter:" + ListCreatorResourceFactory.RESOURCE_NAME; //$NON-NLS-1$

    @Override
    public void checkLicense() throws Exception {
        LicenseManager licenseManager = (LicenseManager) getContext().getProxy(LicenseManager.class);
        // An empty array is passed as the second argument; the same module name is used for the
        // operation check below.
        licenseManager.checkLicense(MODULE_COMPONENT_NAME, new int[] {});
    }

    @Override
    public ResourceFactory[] getResourceFactories() throws Exception {
        return new ResourceFactory[] { new ListCreatorResourceFactory() };
    }

    /**
     * Offers only the operations the license permits.
     */
    @Override
    public OperationFactory[] getOperationFactories() throws Exception {
        LicenseManager licenseManager = (LicenseManager) getContext().getProxy(LicenseManager.class);
        List<OperationFactory> factories = new ArrayList<OperationFactory>();
        // The name checked is the operation factory's own OPERATION_NAME constant, so the licensed
        // name and the offered operation come from one place.
        if (licenseManager.checkOperation(MODULE_COMPONENT_NAME, AddListCreatorMultiFormDataOperationFactory.OPERATION_NAME)) {
            factories.add(new AddListCreatorMultiFormDataOperationFactory(RESOURCE_NAME_REGEX));
        }
        // When the operation is not licensed, the result is an empty array.
        return factories.toArray(new OperationFactory[factories.size()]);
    }
}
