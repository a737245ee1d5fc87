/*
 * Plugs an Oracle database adapter into the data-processing module system by handing out
 * license-gated operation factories. checkLicense asks the context's LicenseManager proxy whether
 * this component name is licensed for the package types given by getPermittedPackageType.
 * getOperationFactories asks the same manager about each operation name and builds only the
 * permitted factories. Every factory except the loader one is bound to connection resources
 * matching the OCI-aware name pattern.
 */
package com.zenlatix.ds.dp.modules.adapter.db.oracle;

import com.zenlatix.ds.common.kernel.modules.LicenseManager;
import com.zenlatix.ds.dp.share.adapter.db.base.DBAdapterModuleComponent;
import com.zenlatix.ds.dp.share.adapter.db.operation.ExecuteProcedureOperationFactory;
import com.zenlatix.ds.dp.share.adapter.db.operation.ExecuteSelectQueryOperationFactory;
import com.zenlatix.ds.dp.share.adapter.db.operation.ExecuteUpdateQueryOperationFactory;
import com.zenlatix.ds.dp.share.adapter.db.operation.GetTableDataOperationFactory;
import com.zenlatix.ds.dp.share.adapter.db.operation.PutTableDataOperationFactory;
import com.zenlatix.ds.dp.share.adapter.db.oracle.resource.OraclePutTableByLoaderOperationFactory;
import com.zenlatix.ds.dp.spi.DataProcessingModuleContext;
import com.zenlatix.ds.dp.spi.OperationFactory;
import com.zenlatix.ds.dp.spi.ResourceFactory;

import java.util.ArrayList;
import java.util.List;

public class OracleAdapterModuleComponent extends DBAdapterModuleComponent {

	private static final String MODULE_COMPONENT_NAME = "Oracle Adapter";	
    
    /**
     * Matches resource names such as "xa_oracle12c_adapter:main_connection" or
     * "oracle_oci11g_adapter:main_connection", where the prefix, OCI marker, version digits,
     * letter and r2 suffix are all optional.
     */
    private static final String DEFAULT_CONNECTION_RESOURCE_NAME_REGEX = "(xa_)?oracle(_oci)?[0-9]*[c|g|i]?(r2)?_adapter:.*_connection";

    /**
     * Same pattern without the "(_oci)?" group, so "oracle11g_adapter:x_connection" matches but
     * "oracle_oci11g_adapter:x_connection" does not.
     */
    private static final String DEFAULT_CONNECTION_RESOURCE_NAME_REGEX_JDBC = "(xa_)?oracle[0-9]*[c|g|i]?(r2)?_adapter:.*_connection";

	public void checkLicense() throws Exception {
	    LicenseManager licenseManager = (LicenseManager) getContext().getProxy(LicenseManager.class);	    
        licenseManager.checkLicense(getModuleComponentName(), getPermittedPackageType());
	}
	
	private String getModuleComponentName() {
	    return MODULE_COMPONENT_NAME;
	}
	
	private int[] getPermittedPackageType() {
	    return new int[]{5, 2};
	}
	
	/**
	 * A fresh empty array on each call, so this component registers no resources of its own.
	 */
	public ResourceFactory[] getResourceFactories()  throws Exception {
		return new ResourceFactory[] {};
	}
	
	/**
	 * Each operation is checked separately, so the result holds between zero and six factories. An
	 * empty array comes back when none is licensed.
	 */
	public OperationFactory[] getOperationFactories()  throws Exception {

		DataProcessingModuleContext context = getContext();
	    LicenseManager licenseManager = (LicenseManager) getContext().getProxy(LicenseManager.class);  
        
        List<OperationFactory> ofl = new ArrayList<OperationFactory>();

        if(licenseManager.checkOperation(getModuleComponentName(), "get_table_data"))
            ofl.add(new GetTableDataOperationFactory(DEFAULT_CONNECTION_RESOURCE_NAME_REGEX).withDefaultFetchSize(100));      
        
        if(licenseManager.checkOperation(getModuleComponentName(), "execute_select_query"))
            ofl.add(new ExecuteSelectQueryOperationFactory(DEFAULT_CONNECTION_RESOURCE_NAME_REGEX).withDefaultFetchSize(100));	    
        
        if(licenseManager.checkOperation(getModuleComponentName(), "put_table_data"))
            ofl.add(new PutTableDataOperationFactory(DEFAULT_CONNECTION_RESOURCE_NAME_REGEX, context));
        
        if(licenseManager.checkOperation(getModuleComponentName(), "execute_update_query"))
            ofl.add(new ExecuteUpdateQueryOperationFactory(DEFAULT_CONNECTION_RESOURCE_NAME_REGEX, context));
        
        if(licenseManager.checkOperation(getModuleComponentName(), "execute_procedure_query"))
            ofl.add(new ExecuteProcedureOperationFactory(DEFAULT_CONNECTION_RESOURCE_NAME_REGEX));
	    
        // The loader factory uses the pattern without the OCI group.
        if(licenseManager.checkOperation(getModuleComponentName(), "put_table_by_loader"))
            ofl.add(new OraclePutTableByLoaderOperationFactory(DEFAULT_CONNECTION_RESOURCE_NAME_REGEX_JDBC));
	    		
		return ofl.toArray(new OperationFactory[]{});
	}

}
