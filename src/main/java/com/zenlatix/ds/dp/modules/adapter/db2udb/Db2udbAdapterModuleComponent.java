/*
 * Builds the set of database operations a DB2 adapter module offers, according to what the license
 * manager permits. The license manager is fetched from the context on each call. Both the license
 * check and each operation check try the DB2UDB component name first and fall back to the iSeries
 * name. Resulting factories are bound to connection resources by name pattern.
 */
package com.zenlatix.ds.dp.modules.adapter.db2udb;

import com.zenlatix.ds.common.kernel.modules.LicenseManager;
import com.zenlatix.ds.dp.share.adapter.db.base.DBAdapterModuleComponent;
import com.zenlatix.ds.dp.share.adapter.db.db2udb.resource.Db2udbPutTableByLoaderOperationFactory;
import com.zenlatix.ds.dp.share.adapter.db.operation.ExecuteSelectQueryOperationFactory;
import com.zenlatix.ds.dp.share.adapter.db.operation.ExecuteUpdateQueryOperationFactory;
import com.zenlatix.ds.dp.share.adapter.db.operation.GetTableDataOperationFactory;
import com.zenlatix.ds.dp.share.adapter.db.operation.PutTableDataOperationFactory;
import com.zenlatix.ds.dp.spi.OperationFactory;
import com.zenlatix.ds.dp.spi.ResourceFactory;

import java.util.ArrayList;
import java.util.List;

public class Db2udbAdapterModuleComponent extends DBAdapterModuleComponent {

    /**
     * Names must start with db2 and contain no "compat" before "_adapter:", and must end in
     * "_connection"; "db2_adapter:x_connection" fits.
     */
    private static final String DEFAULT_CONNECTION_RESOURCE_NAME_REGEX = "db2((?!compat).)*_adapter:.*_connection";
    /**
     * Like the default pattern but also rejects "iseries" before "_adapter:", so
     * "db2iseries_adapter:x_connection" fits the default pattern but not this one.
     */
    private static final String NOT_SUPPORTED_ISERIES_RESOURCE_NAME_REGEX = "db2((?!iseries|compat).)*_adapter:.*_connection";

    private static final String MODULE_COMPONENT_NAME_DB2UDB = "DB2UDB Adapter";
    private static final String MODULE_COMPONENT_NAME_ISERIES = "DB2UDB Adapter for iSeries";

    @Override
    public ResourceFactory[] getResourceFactories() throws Exception {
        // This module contributes no resource factories of its own.
        return new ResourceFactory[] {};
    }

    /**
     * Passes if either license is held; if the DB2UDB check throws for any reason, the iSeries
     * check runs, and its exception propagates to the caller.
     */
    public void checkLicense() throws Exception {
        LicenseManager lm = (LicenseManager) getContext().getProxy(LicenseManager.class);
        try {
            lm.checkLicense(getDb2UdbModuleComponentName(), getPermittedPackageType());
        } catch (Exception e) {
            // fall back to the iSeries license
            lm.checkLicense(getISeriesModuleComponentName(), getPermittedPackageType());
        }
    }

    private String getDb2UdbModuleComponentName() {
        return MODULE_COMPONENT_NAME_DB2UDB;
    }

    private String getISeriesModuleComponentName() {
        return MODULE_COMPONENT_NAME_ISERIES;
    }

    /**
     * Returns a new one-element array on each call, so callers cannot change a shared value.
     */
    private int[] getPermittedPackageType() {
        return new int[] { 5 };
    }

    @Override
    public OperationFactory[] getOperationFactories() throws Exception {
        LicenseManager lm = (LicenseManager) getContext().getProxy(LicenseManager.class);

        // Factories are added in a fixed order: get table data, select query, put table data,
        // update query, loader. If no operation is permitted, an empty array is returned.
        List<OperationFactory> ofl = new ArrayList<OperationFactory>();
        // The else-if adds at most one factory per operation even when both component names permit
        // it, and both branches build the same factory.
        if (lm.checkOperation(getDb2UdbModuleComponentName(), "get_table_data")) {
            ofl.add(new GetTableDataOperationFactory(DEFAULT_CONNECTION_RESOURCE_NAME_REGEX));
        } else if (lm.checkOperation(getISeriesModuleComponentName(), "get_table_data")) {
            ofl.add(new GetTableDataOperationFactory(DEFAULT_CONNECTION_RESOURCE_NAME_REGEX));
        }

        if (lm.checkOperation(getDb2UdbModuleComponentName(), "execute_select_query")) {
            ofl.add(new ExecuteSelectQueryOperationFactory(DEFAULT_CONNECTION_RESOURCE_NAME_REGEX));
        } else if (lm.checkOperation(getISeriesModuleComponentName(),
                "execute_select_query")) {
            ofl.add(new ExecuteSelectQueryOperationFactory(DEFAULT_CONNECTION_RESOURCE_NAME_REGEX));
        }

        if (lm.checkOperation(getDb2UdbModuleComponentName(), "put_table_data")) {
            ofl.add(new PutTableDataOperationFactory(DEFAULT_CONNECTION_RESOURCE_NAME_REGEX, getContext()));
        } else if (lm.checkOperation(getISeriesModuleComponentName(),
                "put_table_data")) {
            ofl.add(new PutTableDataOperationFactory(DEFAULT_CONNECTION_RESOURCE_NAME_REGEX, getContext()));
        }

        if (lm.checkOperation(getDb2UdbModuleComponentName(), "execute_update_query")) {
            ofl.add(new ExecuteUpdateQueryOperationFactory(DEFAULT_CONNECTION_RESOURCE_NAME_REGEX, getContext()));
        } else if (lm.checkOperation(getISeriesModuleComponentName(),
                "execute_update_query")) {
            ofl.add(new ExecuteUpdateQueryOperationFactory(DEFAULT_CONNECTION_RESOURCE_NAME_REGEX, getContext()));
        }

        // loader is not available for iSeries connections
        if (lm.checkOperation(getDb2UdbModuleComponentName(), "put_table_by_loader")) {
            // Unlike the four operations above, there is no iSeries fallback here, and the
            // narrower pattern keeps iSeries connections out.
            ofl.add(new Db2udbPutTableByLoaderOperationFactory(NOT_SUPPORTED_ISERIES_RESOURCE_NAME_REGEX));
        }

        // Passing a zero-length array lets toArray allocate one of the right size.
        return ofl.toArray(new OperationFactory[0]);
    }
}
