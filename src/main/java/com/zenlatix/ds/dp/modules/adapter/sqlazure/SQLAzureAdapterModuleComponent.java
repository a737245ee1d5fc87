/*
 * Registers a SQL Azure adapter module with the data processing framework. It checks the module
 * license and that the SQL Server JDBC driver class can be loaded, supplies a label, and offers
 * one connection resource factory. It also offers only those database operation factories that the
 * license manager allows. Every operation factory receives the same connection-name pattern, so
 * each operation locates its connection resource the same way.
 */
package com.zenlatix.ds.dp.modules.adapter.sqlazure;

import com.zenlatix.ds.common.dp.LibraryIsRequiredException;
import com.zenlatix.ds.common.kernel.modules.LicenseManager;
import com.zenlatix.ds.dp.modules.adapter.sqlazure.resource.SQLAzureConnectionResourceFactory;
import com.zenlatix.ds.dp.share.adapter.db.operation.ExecuteProcedureOperationFactory;
import com.zenlatix.ds.dp.share.adapter.db.operation.ExecuteSelectQueryOperationFactory;
import com.zenlatix.ds.dp.share.adapter.db.operation.ExecuteUpdateQueryOperationFactory;
import com.zenlatix.ds.dp.share.adapter.db.operation.GetTableDataOperationFactory;
import com.zenlatix.ds.dp.share.adapter.db.operation.PutTableDataOperationFactory;
import com.zenlatix.ds.dp.spi.AdapterModuleComponent;
import com.zenlatix.ds.dp.spi.DataProcessingModuleComponentMetaData;
import com.zenlatix.ds.dp.spi.DataProcessingModuleContext;
import com.zenlatix.ds.dp.spi.OperationFactory;
import com.zenlatix.ds.dp.spi.ResourceFactory;

import java.util.ArrayList;
import java.util.List;

public class SQLAzureAdapterModuleComponent extends AdapterModuleComponent {

    /**
     * Name under which the license manager is queried, both for the whole module and for each
     * operation.
     */
    private static final String MODULE_COMPONENT_NAME = "SQL Azure Adapter";
    /**
     * Regular expression passed to each operation factory as its default connection resource name
     * pattern.
     */
    private static final String DEFAULT_CONNECTION_RESOURCE_NAME_REGEX = "sqlazure.*_adapter:.*_connection";

    /**
     * Fetches the license manager proxy from the module context on each call; any exception from
     * its checkLicense propagates to the caller.
     */
    public void checkLicense() throws Exception {
        LicenseManager licenseManager = (LicenseManager) getContext().getProxy(LicenseManager.class);
        licenseManager.checkLicense(getModuleComponentName(), getPermittedPackageType());
    }

    public void checkLibraries() throws Exception {
        try {
            // Passing false loads the class without running its static initializers, so the check
            // only proves the driver is reachable through the module class loader.
            Class.forName("com.microsoft.sqlserver.jdbc.SQLServerDriver", false,
                          getContext().getClassLoader());
        }
        catch (Exception e) {
            // Any exception from the lookup is replaced by one that names the driver jar the
            // module needs.
            throw new LibraryIsRequiredException(new String [] {
                    "mssql-jdbc-8.4.<version>.jre8.jar"
            });
        }
    }

    private String getModuleComponentName() {
        return MODULE_COMPONENT_NAME;
    }

    /**
     * Always an empty array, passed as-is to the license check.
     */
    private int [] getPermittedPackageType() {
        return new int [0];
    }

    public DataProcessingModuleComponentMetaData getMetaData() throws Exception {
        DataProcessingModuleComponentMetaData meta = new DataProcessingModuleComponentMetaData(this, getContext());
        meta.setLabel(Messages.getString("SQLAzureAdapterModuleComponent.Module.Label"));
        return meta;
    }

    /**
     * Builds the list in a fixed order (get, select, put, update, procedure) and skips each
     * operation the license manager rejects; if none is allowed the result is an empty array.
     */
    public OperationFactory[] getOperationFactories() throws Exception {
        DataProcessingModuleContext context = getContext();
        LicenseManager licenseManager = (LicenseManager) getContext().getProxy(LicenseManager.class);
        List<OperationFactory> operationFactories = new ArrayList<>();

        if (licenseManager.checkOperation(MODULE_COMPONENT_NAME, "get_table_data")) {
            // The get and select factories have their fetch-size parameter turned off, while the
            // put and update factories also receive the module context.
            operationFactories.add(new GetTableDataOperationFactory(DEFAULT_CONNECTION_RESOURCE_NAME_REGEX)
                    .withFetchSizeParameterEnabled(false));
        }

        if (licenseManager.checkOperation(MODULE_COMPONENT_NAME,
                                          "execute_select_query")) {
            operationFactories.add(new ExecuteSelectQueryOperationFactory(DEFAULT_CONNECTION_RESOURCE_NAME_REGEX)
                    .withFetchSizeParameterEnabled(false));
        }

        if (licenseManager.checkOperation(MODULE_COMPONENT_NAME,
                                          "put_table_data")) {
            operationFactories.add(new PutTableDataOperationFactory(DEFAULT_CONNECTION_RESOURCE_NAME_REGEX, context));
        }

        if (licenseManager.checkOperation(MODULE_COMPONENT_NAME,
                                          "execute_update_query")) {
            operationFactories.add(new ExecuteUpdateQueryOperationFactory(DEFAULT_CONNECTION_RESOURCE_NAME_REGEX,
                                                                          context));
        }

        if (licenseManager.checkOperation(MODULE_COMPONENT_NAME,
                                          "execute_procedure_query")) {
            operationFactories.add(new ExecuteProcedureOperationFactory(DEFAULT_CONNECTION_RESOURCE_NAME_REGEX));
        }

        return operationFactories.toArray(new OperationFactory [0]);
    }

    public ResourceFactory[] getResourceFactories() throws Exception {
        return new ResourceFactory [] {
                new SQLAzureConnectionResourceFactory(getContext())
        };
    }
}
