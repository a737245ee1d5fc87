/*
 * Registers the Tableau adapter: one Tableau Server connection resource and up to three data
 * source operations, publish, delete and set permissions. Each operation is offered only when the
 * licence manager, reached through the module context, permits it for "Tableau Adapter", and each
 * is tied to connection resources through one shared name regex.
 */
package com.zenlatix.ds.dp.modules.adapter.tableau;

import com.zenlatix.ds.common.kernel.modules.LicenseManager;
import com.zenlatix.ds.dp.share.adapter.tableau.DeleteDatasourceOperationFactory;
import com.zenlatix.ds.dp.share.adapter.tableau.PublishDatasourceOperationFactory;
import com.zenlatix.ds.dp.share.adapter.tableau.SetPermissionsForDatasourceOperationFactory;
import com.zenlatix.ds.dp.spi.AdapterModuleComponent;
import com.zenlatix.ds.dp.spi.OperationFactory;
import com.zenlatix.ds.dp.spi.ResourceFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Tableau adapter: the Tableau Server connection and the data source operations the licence permits.
 */
public class TableauAdapterModuleComponent extends AdapterModuleComponent {

    private static final String MODULE_COMPONENT_NAME = "Tableau Adapter";
    /**
     * All three operation factories take this regex to choose which resources can serve as their
     * Tableau connection.
     */
    private static final String CONNECTION_RESOURCE_NAME_REGEX = "tableau.*_adapter:tableau_connection";

    public void checkLicense() throws Exception {
        LicenseManager licenseManager = (LicenseManager) getContext().getProxy(LicenseManager.class);
        // The licence is checked for the module name alone; the int array passed with it is empty.
        licenseManager.checkLicense(MODULE_COMPONENT_NAME, new int[0]);
    }

    public ResourceFactory[] getResourceFactories() throws Exception {
        // The connection resource is always offered, whatever the licence permits for the
        // operations.
        return new ResourceFactory[] { new TableauServerResourceFactory() };
    }

    public OperationFactory[] getOperationFactories() throws Exception {
        // Each operation is checked on its own, so the result has between zero and three
        // factories, always in the order publish, delete, set permissions. If only delete is
        // permitted, the array holds just the delete factory.
        LicenseManager licenseManager = (LicenseManager) getContext().getProxy(LicenseManager.class);
        List<OperationFactory> factories = new ArrayList<>();
        if (licenseManager.checkOperation(MODULE_COMPONENT_NAME, PublishDatasourceOperationFactory.OPERATION_NAME)) {
            factories.add(new PublishDatasourceOperationFactory(CONNECTION_RESOURCE_NAME_REGEX));
        }
        if (licenseManager.checkOperation(MODULE_COMPONENT_NAME, DeleteDatasourceOperationFactory.OPERATION_NAME)) {
            factories.add(new DeleteDatasourceOperationFactory(CONNECTION_RESOURCE_NAME_REGEX));
        }
        if (licenseManager.checkOperation(MODULE_COMPONENT_NAME, SetPermissionsForDatasourceOperationFactory.OPERATION_NAME)) {
            factories.add(new SetPermissionsForDatasourceOperationFactory(CONNECTION_RESOURCE_NAME_REGEX));
        }
        // An empty array, not null, when no operation is permitted.
        return factories.toArray(new OperationFactory[0]);
    }
}
