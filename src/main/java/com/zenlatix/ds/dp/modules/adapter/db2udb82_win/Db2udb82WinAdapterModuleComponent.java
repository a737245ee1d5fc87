/*
 * Registers a DB2 database adapter module: it gates use on a license check, confirms a DB2 JDBC
 * driver class can be loaded, and exposes one connection resource factory and no operation
 * factories.
 */
package com.zenlatix.ds.dp.modules.adapter.db2udb82_win;

import com.zenlatix.ds.common.dp.LibraryIsRequiredException;
import com.zenlatix.ds.common.kernel.modules.LicenseManager;
import com.zenlatix.ds.dp.share.adapter.db.base.DBAdapterModuleComponent;
import com.zenlatix.ds.dp.spi.OperationFactory;
import com.zenlatix.ds.dp.spi.ResourceFactory;

public class Db2udb82WinAdapterModuleComponent extends
		DBAdapterModuleComponent {

	public void checkLicense() throws Exception {
		LicenseManager lm = (LicenseManager)getContext().getProxy(
				LicenseManager.class);
		// The fixed component name and permitted package types go to the license manager, which
		// throws if the check fails.
		lm.checkLicense(getModuleComponentName(), getPermittedPackageType());
	}

	private String getModuleComponentName() {
		return "DB2UDB Adapter";//$NON-NLS-1$
	}

	private int[] getPermittedPackageType() {
		return new int[] {
				5,
		};
	}
	
	public void checkLibraries() throws Exception {
		try
		{
			// Passing false loads the class without initializing it; the type 4 driver is tried
			// first and the type 3 class only if that fails.
			Class.forName("com.ibm.db2.jcc.DB2Driver", false, getContext().getClassLoader()); //$NON-NLS-1$
		}
		catch(Exception e1)
		{
			try
			{
				Class.forName("COM.ibm.db2.jdbc.net.DB2Driver", false, getContext().getClassLoader()); //$NON-NLS-1$
			}
			catch(Exception e2)
			{
				// Reached only when neither driver class resolves through the module's class
				// loader; the message lists the archive each driver type needs.
				throw new LibraryIsRequiredException(new String[] {
						"Type4=db2jcc.jar", "Type3=db2java.zip" //$NON-NLS-1$ //$NON-NLS-2$
				});
			}
		}
	}

	public ResourceFactory[] getResourceFactories() throws Exception {
		return new ResourceFactory[] {
				new Db2udb82WinConnectionResourceFactory(getContext()),
		};
	}

	public OperationFactory[] getOperationFactories() throws Exception {
		return new OperationFactory[0];
	}

}
