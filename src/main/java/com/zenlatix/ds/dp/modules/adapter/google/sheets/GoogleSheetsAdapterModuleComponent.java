/*
 * Plugs the Google Sheets adapter into the module framework. It supplies the sheets resource
 * factory and the factories for reading sheet data, reading sheet names and writing sheet data,
 * each only when the licence permits it. A static block registers the three operation classes and
 * the parameter updaters with the sheets DependencySolver when the class is loaded. The
 * LicenseManager proxy is fetched from the context on each call rather than kept.
 */
package com.zenlatix.ds.dp.modules.adapter.google.sheets;

import com.zenlatix.ds.common.kernel.modules.LicenseManager;
import com.zenlatix.ds.dp.share.adapter.google.apps.sheets.operation.GetSheetDataOperation;
import com.zenlatix.ds.dp.share.adapter.google.apps.sheets.operation.GetSheetDataOperationFactory;
import com.zenlatix.ds.dp.share.adapter.google.apps.sheets.operation.GetSheetNameOperation;
import com.zenlatix.ds.dp.share.adapter.google.apps.sheets.operation.GetSheetNameOperationFactory;
import com.zenlatix.ds.dp.share.adapter.google.apps.sheets.operation.PutSheetDataOperation;
import com.zenlatix.ds.dp.share.adapter.google.apps.sheets.operation.PutSheetDataOperationFactory;
import com.zenlatix.ds.dp.share.adapter.google.apps.sheets.resource.GoogleSheetsParameterUpdaters;
import com.zenlatix.ds.dp.share.adapter.google.apps.sheets.resource.GoogleSheetsResourceFactory;
import com.zenlatix.ds.dp.share.adapter.google.apps.sheets.spi.DependencySolver;
import com.zenlatix.ds.dp.spi.AdapterModuleComponent;
import com.zenlatix.ds.dp.spi.OperationFactory;
import com.zenlatix.ds.dp.spi.ResourceFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Google Sheets adapter: the sheets connection and the sheet operations the licence permits. The
 * operations and the refresh buttons' updaters are bound to the connection once, when the class is loaded.
 */
public class GoogleSheetsAdapterModuleComponent extends AdapterModuleComponent {

    /**
     * Serves as the licence key for the component check and for each operation check alike.
     */
    private static final String MODULE_COMPONENT_NAME = "Google Sheets Adapter";

    static {
        // Runs once per class load; any exception is rethrown as ExceptionInInitializerError,
        // after which the class cannot be used.
        try {
            DependencySolver.registerOperations(GetSheetDataOperation.class, GetSheetNameOperation.class, PutSheetDataOperation.class);
            DependencySolver.registerParameterUpdaters(GoogleSheetsParameterUpdaters.class);
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    public void checkLicense() throws Exception {
        LicenseManager licenseManager = (LicenseManager) getContext().getProxy(LicenseManager.class);
        licenseManager.checkLicense(MODULE_COMPONENT_NAME, new int[0]);
    }

    public ResourceFactory[] getResourceFactories() throws Exception {
        return new ResourceFactory[] { new GoogleSheetsResourceFactory() };
    }

    public OperationFactory[] getOperationFactories() throws Exception {
        LicenseManager licenseManager = (LicenseManager) getContext().getProxy(LicenseManager.class);
        List<OperationFactory> factories = new ArrayList<>();
        // Factories are kept in the order get data, get names, put data, each only when
        // checkOperation allows its operation name. When none is permitted, the result is an empty
        // array.
        for (OperationFactory factory : new OperationFactory[] { new GetSheetDataOperationFactory(), new GetSheetNameOperationFactory(),
                new PutSheetDataOperationFactory() }) {
            if (licenseManager.checkOperation(MODULE_COMPONENT_NAME, factory.getOperationName())) {
                factories.add(factory);
            }
        }
        return factories.toArray(new OperationFactory[0]);
    }
}
