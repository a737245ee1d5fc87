/*
 * Registers the Amazon Redshift adapter with the module framework: it checks the module license,
 * requires the Redshift JDBC 4.2 driver class to be loadable, supplies the JDBC connection
 * resource, and offers the copy command operation only when the license permits it.
 */
package com.zenlatix.ds.dp.share.adapter.amazon.redshift;

import com.zenlatix.ds.common.dp.LibraryIsRequiredException;
import com.zenlatix.ds.common.kernel.modules.LicenseManager;
import com.zenlatix.ds.dp.spi.AdapterModuleComponent;
import com.zenlatix.ds.dp.spi.OperationFactory;
import com.zenlatix.ds.dp.spi.ResourceFactory;

/**
 * The Amazon Redshift adapter: its connection resource and exec_copy_command.
 */
public class AmazonRedshiftAdapterModuleComponent extends AdapterModuleComponent {

	public void checkLicense() throws Exception {
		LicenseManager licenseManager = (LicenseManager) getContext().getProxy(LicenseManager.class);
		licenseManager.checkLicense(Constant.MODULE_COMPONENT_NAME, new int[] { 5 });
	}

	public void checkLibraries() throws Exception {
		try {
			// Loaded with initialize set to false through the module's class loader, so this only
			// tests that the jar is present; any failure is reported as the missing jar.
			Class.forName("com.amazon.redshift.jdbc42.Driver", false, getContext().getClassLoader()); //$NON-NLS-1$
		} catch (Exception e) {
			throw new LibraryIsRequiredException(new String[] { "redshift-jdbc42.jar" }); //$NON-NLS-1$
		}
	}

	public ResourceFactory[] getResourceFactories() throws Exception {
		return new ResourceFactory[] { new AmazonRedshiftJdbcConnectionResourceFactory(getContext()) };
	}

	public OperationFactory[] getOperationFactories() throws Exception {
		LicenseManager licenseManager = (LicenseManager) getContext().getProxy(LicenseManager.class);
		// An unlicensed operation yields an empty array, not null, so the adapter then offers no
		// operations.
		if (licenseManager.checkOperation(Constant.MODULE_COMPONENT_NAME, Constant.Operation.OPERATION_NAME_EXEC_COPY_COMMAND)) {
			return new OperationFactory[] { new ExecuteCopyCommandOperationFactory() };
		}
		return new OperationFactory[0];
	}
}
