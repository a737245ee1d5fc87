/*
 * Registers the SQL Server 2008 ODBC connection. checkLicense requests the SQL Server Adapter
 * licence with options {5, 2}, and the single resource factory is built with the module context.
 * The operation list is empty, so this module adds no operations of its own.
 */
package com.zenlatix.ds.dp.modules.adapter.sqlserver2008_odbc;

import com.zenlatix.ds.common.kernel.modules.LicenseManager;
import com.zenlatix.ds.dp.share.adapter.db.base.DBAdapterModuleComponent;
import com.zenlatix.ds.dp.spi.OperationFactory;
import com.zenlatix.ds.dp.spi.ResourceFactory;

/**
 * The SQL Server 2008 ODBC connection resource; its operations are those of the SQL Server adapter.
 */
public class SQLServer2008OdbcAdapterModuleComponent extends DBAdapterModuleComponent {

	public void checkLicense() throws Exception {
		LicenseManager licenseManager = (LicenseManager) getContext().getProxy(LicenseManager.class);
		licenseManager.checkLicense("SQL Server Adapter", new int[] { 5, 2 }); //$NON-NLS-1$
	}

	public ResourceFactory[] getResourceFactories() throws Exception {
		return new ResourceFactory[] { new SQLServer2008OdbcConnectionResourceFactory(getContext()) };
	}

	public OperationFactory[] getOperationFactories() throws Exception {
		return new OperationFactory[] {};
	}
}
