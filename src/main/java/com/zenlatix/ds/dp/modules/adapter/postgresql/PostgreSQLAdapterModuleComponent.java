/*
 * Builds the set of database operations this adapter module offers, filtered by licensing.
 * getOperationFactories asks the LicenseManager proxy about each of four operation names in turn
 * and creates a factory only for those it permits. Every factory is bound to the same
 * connection-name pattern, and the two writing factories also receive the module context.
 * checkLicense checks the component name against an empty package-type list, and no resource
 * factories are offered.
 */
package com.zenlatix.ds.dp.modules.adapter.postgresql;

import com.zenlatix.ds.common.kernel.modules.LicenseManager;
import com.zenlatix.ds.dp.share.adapter.db.base.DBAdapterModuleComponent;
import com.zenlatix.ds.dp.share.adapter.db.operation.ExecuteSelectQueryOperationFactory;
import com.zenlatix.ds.dp.share.adapter.db.operation.ExecuteUpdateQueryOperationFactory;
import com.zenlatix.ds.dp.share.adapter.db.operation.GetTableDataOperationFactory;
import com.zenlatix.ds.dp.share.adapter.db.operation.PutTableDataOperationFactory;
import com.zenlatix.ds.dp.spi.DataProcessingModuleContext;
import com.zenlatix.ds.dp.spi.OperationFactory;
import com.zenlatix.ds.dp.spi.ResourceFactory;

import java.util.ArrayList;
import java.util.List;

public class PostgreSQLAdapterModuleComponent extends DBAdapterModuleComponent {

    /**
     * Needs one or more digits before "_adapter:" and a name ending in "_connection", so
     * "postgresql1_adapter:orders_connection" matches but "postgresql_adapter:orders_connection"
     * does not.
     */
    private static final String DEFAULT_CONNECTION_RESOURCE_NAME_REGEX = "postgresql\\d+_adapter:.*_connection";

    private static final String MODULE_COMPONENT_NAME = "PostgreSQL Adapter";
    private String getModuleComponentName() {
        return MODULE_COMPONENT_NAME;
    }

    private int[] getPermittedPackageType() {
        return new int[] {};
    }

    public void checkLicense() throws Exception {
        LicenseManager lm = (LicenseManager)getContext().getProxy(LicenseManager.class);
        lm.checkLicense(getModuleComponentName(), getPermittedPackageType());
    }

    public ResourceFactory[] getResourceFactories() throws Exception {
        return new ResourceFactory[] {};
    }

    @Override
    public OperationFactory[] getOperationFactories() throws Exception {
        DataProcessingModuleContext mcc = getContext();
        mcc.log();

        LicenseManager lm = (LicenseManager)getContext().getProxy(LicenseManager.class);

        List<OperationFactory> ofl = new ArrayList<OperationFactory>();

        // Each operation is checked on its own, so the result may hold any subset of the four
        // factories, in this fixed order, or be empty.
        if (lm.checkOperation(getModuleComponentName(), "get_table_data")) {
            ofl.add(new GetTableDataOperationFactory(DEFAULT_CONNECTION_RESOURCE_NAME_REGEX));
        }
        
        if (lm.checkOperation(getModuleComponentName(), "execute_select_query")) {
            ofl.add(new ExecuteSelectQueryOperationFactory(DEFAULT_CONNECTION_RESOURCE_NAME_REGEX));
        }
        
        if (lm.checkOperation(getModuleComponentName(), "put_table_data")) {
            ofl.add(new PutTableDataOperationFactory(DEFAULT_CONNECTION_RESOURCE_NAME_REGEX, mcc));
        }
        
        if (lm.checkOperation(getModuleComponentName(), "execute_update_query")) {
            ofl.add(new ExecuteUpdateQueryOperationFactory(DEFAULT_CONNECTION_RESOURCE_NAME_REGEX, mcc));
        }
        
        // A zero-length array lets toArray allocate one of the exact size with the
        // OperationFactory element type.
        return ofl.toArray(new OperationFactory[0]);
    }
}
