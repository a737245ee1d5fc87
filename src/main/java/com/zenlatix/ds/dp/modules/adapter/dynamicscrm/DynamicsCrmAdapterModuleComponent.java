/*
 * Module component for the entity adapter. It checks the licence with no feature codes and offers
 * a single connection resource factory. It lets OperationKind choose the operation factories from
 * the licence manager, tying each one to the connections the regex matches.
 */
package com.zenlatix.ds.dp.modules.adapter.dynamicscrm;

import com.zenlatix.ds.common.kernel.modules.LicenseManager;
import com.zenlatix.ds.dp.share.adapter.dynamicscrm.AbstractDynamicsCrmAdapterModuleComponent;
import com.zenlatix.ds.dp.share.adapter.dynamicscrm.OperationKind;
import com.zenlatix.ds.dp.spi.OperationFactory;
import com.zenlatix.ds.dp.spi.ResourceFactory;

/**
 * Dynamics 365 adapter: the Web API connection and the entity operations the licence permits.
 */
public class DynamicsCrmAdapterModuleComponent extends AbstractDynamicsCrmAdapterModuleComponent {

    /**
     * Matches a module name that starts with dynamicscrm and ends in _adapter, followed by a colon
     * and the resource name, e.g. dynamicscrm_x_adapter: plus that name.
     */
    private static final String CONNECTION_RESOURCE_NAME_REGEX = "dynamicscrm.*_adapter:" + DynamicsCrmResourceFactory.RESOURCE_NAME; //$NON-NLS-1$

    public void checkLicense() throws Exception {
        checkLicense(new int[0]);
    }

    public ResourceFactory[] getResourceFactories() throws Exception {
        return new ResourceFactory[] { new DynamicsCrmResourceFactory() };
    }

    public OperationFactory[] getOperationFactories() throws Exception {
        LicenseManager licenseManager = (LicenseManager) getContext().getProxy(LicenseManager.class);
        return OperationKind.getOperationFactories(MODULE_COMPONENT_NAME, licenseManager, CONNECTION_RESOURCE_NAME_REGEX);
    }
}
