/*
 * Registers the SQL Server adapter with the data-processing module. checkLicense fetches a
 * LicenseManager proxy from the module context and validates this component against its permitted
 * package types. getOperationFactories builds the operation factories, adding each one only when
 * the license manager allows that named operation. Each factory gets a regex on connection
 * resource names: five use the default pattern and the bulk loader uses the narrower one.
 */
package com.zenlatix.ds.dp.modules.adapter.sqlserver;

import com.zenlatix.ds.common.kernel.modules.LicenseManager;
import com.zenlatix.ds.dp.share.adapter.db.operation.ExecuteProcedureOperationFactory;
import com.zenlatix.ds.dp.share.adapter.db.operation.ExecuteUpdateQueryOperationFactory;
import com.zenlatix.ds.dp.share.adapter.db.operation.GetTableDataOperationFactory;
import com.zenlatix.ds.dp.share.adapter.db.operation.PutTableDataOperationFactory;
import com.zenlatix.ds.dp.share.adapter.resource.SQLServerExecuteSelectQueryOperationFactory;
import com.zenlatix.ds.dp.share.adapter.resource.SQLServerPutTableByLoaderOperationFactory;
import com.zenlatix.ds.dp.spi.AdapterModuleComponent;
import com.zenlatix.ds.dp.spi.DataProcessingModuleContext;
import com.zenlatix.ds.dp.spi.OperationFactory;

import java.util.ArrayList;
import java.util.List;

public class SQLServerAdapterModuleComponent extends AdapterModuleComponent {
    /**
     * Accepts the ODBC variants and the native 2000 to 2012 versions, each with an optional r2
     * suffix; a name such as sqlserver2008r2_adapter:main_connection fits this pattern.
     */
    private static final String DEFAULT_CONNECTION_RESOURCE_NAME_REGEX =
            "sqlserver(_odbc|2005_odbc|2008_odbc|2000|2005|2008|2012)(r2)?_adapter:.*_connection";
    // Bulk loading is only offered for the native SQL Server 2005 and later connections.
    private static final String BULK_INSERT_CONNECTION_RESOURCE_NAME_REGEX =
            "sqlserver(2005|2008|2012)(r2)?_adapter:.*_connection";

    /**
     * The same name keys both the component-level license check and every per-operation check
     * below.
     */
    private static final String MODULE_COMPONENT_NAME = "SQL Server Adapter";

    @Override
    public void checkLicense() throws Exception {
        // The proxy is looked up on each call rather than cached, so it always comes from the
        // current context.
        LicenseManager licenseManager = (LicenseManager) getContext().getProxy(
                LicenseManager.class);
        licenseManager.checkLicense(getModuleComponentName(),
                getPermittedPackageType());
    }

    private String getModuleComponentName() {
        return MODULE_COMPONENT_NAME;
    }

    private int[] getPermittedPackageType() {
        // These package type codes are passed unchanged to the license manager.
        return new int[] { 5, 2 };
    }

    @Override
    public OperationFactory[] getOperationFactories() throws Exception {
        DataProcessingModuleContext context = getContext();
        context.log();

        LicenseManager licenseManager = (LicenseManager) getContext().getProxy(
                LicenseManager.class);
        // The factories keep the order of the checks below, and the list stays empty when no
        // operation is permitted.
        List<OperationFactory> ofl = new ArrayList<OperationFactory>();
        if (licenseManager.checkOperation(MODULE_COMPONENT_NAME, "get_table_data")) {
            ofl.add(new GetTableDataOperationFactory(
                    DEFAULT_CONNECTION_RESOURCE_NAME_REGEX));
        }
        if (licenseManager.checkOperation(MODULE_COMPONENT_NAME,
                "execute_select_query")) {
            ofl.add(new SQLServerExecuteSelectQueryOperationFactory(
                    DEFAULT_CONNECTION_RESOURCE_NAME_REGEX));
        }
        if (licenseManager.checkOperation(MODULE_COMPONENT_NAME,
                "put_table_data")) {
            // The put and update factories also receive the module context, unlike the read-only
            // and procedure factories.
            ofl.add(new PutTableDataOperationFactory(
                    DEFAULT_CONNECTION_RESOURCE_NAME_REGEX, context));
        }
        if (licenseManager.checkOperation(MODULE_COMPONENT_NAME,
                "execute_update_query")) {
            ofl.add(new ExecuteUpdateQueryOperationFactory(
                    DEFAULT_CONNECTION_RESOURCE_NAME_REGEX, context));
        }
        if (licenseManager.checkOperation(MODULE_COMPONENT_NAME,
                "execute_procedure_query")) {
            ofl.add(new ExecuteProcedureOperationFactory(
                    DEFAULT_CONNECTION_RESOURCE_NAME_REGEX));
        }
        if (licenseManager.checkOperation(MODULE_COMPONENT_NAME,
                "put_table_by_loader")) {
            ofl.add(new SQLServerPutTableByLoaderOperationFactory(
                    BULK_INSERT_CONNECTION_RESOURCE_NAME_REGEX, context));
        }
        // A zero-length array here returns an empty array when no factory was added.
        return ofl.toArray(new OperationFactory[0]);
    }
}
