/*
 * Registers an ODBC adapter with the data-processing framework. It checks the license against its
 * component name and a fixed set of package types. It supplies one connection resource factory. It
 * builds operation factories only for the operations the license manager permits. Each operation
 * factory receives the same connection-resource name pattern, and the put and update factories
 * also receive the module context.
 */
package com.zenlatix.ds.dp.modules.adapter.odbc;

import com.zenlatix.ds.common.kernel.modules.LicenseManager;
import com.zenlatix.ds.dp.share.adapter.db.operation.ExecuteSelectQueryOperationFactory;
import com.zenlatix.ds.dp.share.adapter.db.operation.ExecuteUpdateQueryOperationFactory;
import com.zenlatix.ds.dp.share.adapter.db.operation.GetTableDataOperationFactory;
import com.zenlatix.ds.dp.share.adapter.db.operation.PutTableDataOperationFactory;
import com.zenlatix.ds.dp.spi.AdapterModuleComponent;
import com.zenlatix.ds.dp.spi.DataProcessingModuleContext;
import com.zenlatix.ds.dp.spi.OperationFactory;
import com.zenlatix.ds.dp.spi.ResourceFactory;

import java.util.ArrayList;
import java.util.List;

public class OdbcAdapterModuleComponent extends AdapterModuleComponent {
	private static final String MODULE_COMPONENT_NAME = "ODBC Adapter";
	/**
	 * Matches names that start with "odbc_adapter:" and end with "_connection", such as
	 * "odbc_adapter:sales_connection".
	 */
	private static final String DEFAULT_CONNECTION_RESOURCE_NAME_REGEX = "odbc_adapter:.*_connection";

	public void checkLicense() throws Exception {
		// The license manager is looked up through the context proxy on each call rather than kept
		// in a field.
		LicenseManager licenseManager = (LicenseManager) getContext().getProxy(LicenseManager.class);
		licenseManager.checkLicense(getModuleComponentName(), getPermittedPackageType());
	}
	
	private String getModuleComponentName() {
		return MODULE_COMPONENT_NAME;
	}

	private int[] getPermittedPackageType() {
		return new int[] { 4, 5, 2 };
	}
	
	public ResourceFactory[] getResourceFactories() throws Exception {
		return new ResourceFactory[] { 
			new OdbcConnectionResourceFactory(getContext())
		};
	}

	public OperationFactory[] getOperationFactories() throws Exception {
		DataProcessingModuleContext context = getContext();
		LicenseManager licenseManager = (LicenseManager) getContext().getProxy(LicenseManager.class);			
		List<OperationFactory> ofl = new ArrayList<OperationFactory>();
				
		// Each operation is checked on its own, so any subset can be enabled; if none is
		// permitted, an empty array is returned.
		if (licenseManager.checkOperation(MODULE_COMPONENT_NAME, "get_table_data")) {
			ofl.add(new GetTableDataOperationFactory(DEFAULT_CONNECTION_RESOURCE_NAME_REGEX, false));
		}
		if (licenseManager.checkOperation(MODULE_COMPONENT_NAME, "execute_select_query")) {
			ofl.add(new ExecuteSelectQueryOperationFactory(DEFAULT_CONNECTION_RESOURCE_NAME_REGEX));
		}
		if (licenseManager.checkOperation(MODULE_COMPONENT_NAME, "put_table_data")) {
			ofl.add(new PutTableDataOperationFactory(DEFAULT_CONNECTION_RESOURCE_NAME_REGEX, context, false));
		}
		if (licenseManager.checkOperation(MODULE_COMPONENT_NAME, "execute_update_query")) {
			ofl.add(new ExecuteUpdateQueryOperationFactory(DEFAULT_CONNECTION_RESOURCE_NAME_REGEX, context));
		}
		
		// Passing a zero-length array lets toArray allocate an array of exactly the list's size.
		return ofl.toArray(new OperationFactory[0]);
	}
}
