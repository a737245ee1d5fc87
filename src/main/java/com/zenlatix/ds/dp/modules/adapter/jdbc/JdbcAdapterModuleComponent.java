/*
 * Plugs the JDBC adapter into the module framework. It checks the license for the "JDBC Adapter"
 * component and exposes a single connection resource factory. It offers only those database
 * operations the license manager permits for that component name, and every operation factory
 * receives the same resource-name regex.
 */
package com.zenlatix.ds.dp.modules.adapter.jdbc;

import com.zenlatix.ds.common.kernel.modules.LicenseManager;
import com.zenlatix.ds.dp.share.adapter.db.base.DBAdapterModuleComponent;
import com.zenlatix.ds.dp.share.adapter.db.operation.ExecuteProcedureOperationFactory;
import com.zenlatix.ds.dp.share.adapter.db.operation.ExecuteSelectQueryOperationFactory;
import com.zenlatix.ds.dp.share.adapter.db.operation.ExecuteUpdateQueryOperationFactory;
import com.zenlatix.ds.dp.share.adapter.db.operation.GetTableDataOperationFactory;
import com.zenlatix.ds.dp.share.adapter.db.operation.PutTableDataOperationFactory;
import com.zenlatix.ds.dp.spi.DataProcessingModuleContext;
import com.zenlatix.ds.dp.spi.OperationFactory;
import com.zenlatix.ds.dp.spi.ResourceFactory;

import java.util.ArrayList;
import java.util.List;

public class JdbcAdapterModuleComponent extends DBAdapterModuleComponent {

	/**
	 * A name such as "jdbc_adapter:jdbc_connection" matches this pattern: "jdbc", then any text,
	 * then "_adapter:", any text, and a trailing "_connection".
	 */
	private static final String DEFAULT_CONNECTION_RESOURCE_NAME_REGEX = "jdbc.*_adapter:.*_connection";
	private static final String MODULE_COMPONENT_NAME = "JDBC Adapter";

	@Override
	public void checkLicense() throws Exception {
		// Checks the component name together with the permitted package-type list below.
		LicenseManager licenseManager = (LicenseManager)getContext().getProxy(LicenseManager.class);
		licenseManager.checkLicense(getModuleComponentName(), getPermittedPackageType());
	}

	private String getModuleComponentName() {
		return MODULE_COMPONENT_NAME;
	}

	private int[] getPermittedPackageType() {
		return new int[]{
				4,
				5,
				2
		};
	}

	@Override
	public ResourceFactory[] getResourceFactories() throws Exception {
		// Each call builds a new factory, and its constructor reads the table-name and schema
		// properties again.
		return new ResourceFactory[] { new JdbcAdapterConnectionResourceFactory(getContext()), };
	}

	@Override
	public OperationFactory[] getOperationFactories() throws Exception {
		DataProcessingModuleContext context = getContext();
		// Each operation is checked separately by name, and a denied one is simply left out, so
		// the returned array can be empty.
		LicenseManager licenseManager = (LicenseManager)getContext().getProxy(LicenseManager.class);

		List<OperationFactory> ofl = new ArrayList<>();
		if (licenseManager.checkOperation(MODULE_COMPONENT_NAME, "get_table_data")) {
			ofl.add(new GetTableDataOperationFactory(DEFAULT_CONNECTION_RESOURCE_NAME_REGEX, false));
		}
		if (licenseManager.checkOperation(MODULE_COMPONENT_NAME, "execute_select_query")) {
			ofl.add(new ExecuteSelectQueryOperationFactory(DEFAULT_CONNECTION_RESOURCE_NAME_REGEX));
		}
		if (licenseManager.checkOperation(MODULE_COMPONENT_NAME, "put_table_data")) {
			// Unlike the read-only factories, the put and update factories also receive the module
			// context.
			ofl.add(new PutTableDataOperationFactory(DEFAULT_CONNECTION_RESOURCE_NAME_REGEX, context, false)
					.withDefaultInsertMode(1));
		}
		if (licenseManager.checkOperation(MODULE_COMPONENT_NAME, "execute_update_query")) {
			ofl.add(new ExecuteUpdateQueryOperationFactory(DEFAULT_CONNECTION_RESOURCE_NAME_REGEX, context));
		}
		if (licenseManager.checkOperation(MODULE_COMPONENT_NAME, "execute_procedure_query")) {
			ofl.add(new ExecuteProcedureOperationFactory(DEFAULT_CONNECTION_RESOURCE_NAME_REGEX));
		}
		return ofl.toArray(new OperationFactory[0]);
	}
}
