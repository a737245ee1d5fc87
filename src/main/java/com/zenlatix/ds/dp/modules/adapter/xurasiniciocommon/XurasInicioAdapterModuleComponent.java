/*
 * Module component of the adapter. It checks the license under the module name, supplies one
 * resource factory, and on each call to getOperationFactories builds the operation factories the
 * license manager permits. All three operation factories are built with the same resource name
 * pattern, so they offer the same server resources.
 */
package com.zenlatix.ds.dp.modules.adapter.xurasiniciocommon;

import com.zenlatix.ds.common.kernel.modules.LicenseManager;
import com.zenlatix.ds.dp.spi.AdapterModuleComponent;
import com.zenlatix.ds.dp.spi.OperationFactory;
import com.zenlatix.ds.dp.spi.ResourceFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Xuras Inicio アダプタのモジュールコンポーネントです。
 */
public class XurasInicioAdapterModuleComponent extends AdapterModuleComponent {

    private static final String MODULE_COMPONENT_NAME = "Xuras Inicio Adapter";

    /** 操作が選べる Inicio サーバリソース（このモジュールの inicio_server）です。 */
    private static final String RESOURCE_NAME_REGEX = "xurasinicio.*_adapter:" + XurasInicioResourceFactory.RESOURCE_NAME;

    @Override
    public void checkLicense() throws Exception {
        LicenseManager licenseManager = (LicenseManager) getContext().getProxy(LicenseManager.class);
        // Only the module name is passed, together with an empty feature array.
        licenseManager.checkLicense(MODULE_COMPONENT_NAME, new int[] {});
    }

    @Override
    public ResourceFactory[] getResourceFactories() throws Exception {
        return new ResourceFactory[] { new XurasInicioResourceFactory() };
    }

    /**
     * Offers only the operations the license permits.
     */
    @Override
    public OperationFactory[] getOperationFactories() throws Exception {
        LicenseManager licenseManager = (LicenseManager) getContext().getProxy(LicenseManager.class);
        // The operations are checked in a fixed order (get, load, delete). An unpermitted one is
        // left out, and when none is permitted the result is an empty array.
        List<OperationFactory> ofl = new ArrayList<OperationFactory>();
        if (licenseManager.checkOperation(MODULE_COMPONENT_NAME, XurasInicioGetDataOperationFactory.OPERATION_NAME)) {
            ofl.add(new XurasInicioGetDataOperationFactory(RESOURCE_NAME_REGEX));
        }
        if (licenseManager.checkOperation(MODULE_COMPONENT_NAME, XurasInicioLoadDataOperationFactory.OPERATION_NAME)) {
            ofl.add(new XurasInicioLoadDataOperationFactory(RESOURCE_NAME_REGEX));
        }
        if (licenseManager.checkOperation(MODULE_COMPONENT_NAME, XurasInicioDeleteDataOperationFactory.OPERATION_NAME)) {
            ofl.add(new XurasInicioDeleteDataOperationFactory(RESOURCE_NAME_REGEX));
        }
        return ofl.toArray(new OperationFactory[ofl.size()]);
    }
}
