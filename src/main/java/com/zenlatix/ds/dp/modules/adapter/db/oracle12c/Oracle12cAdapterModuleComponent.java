/*
 * Plugs the Oracle 12c adapter into the data processing kernel. It checks the license through the
 * kernel's LicenseManager proxy and checks that the Oracle JDBC driver class is loadable from the
 * module's class loader. It exposes one thin-connection resource factory and no operation
 * factories.
 */
package com.zenlatix.ds.dp.modules.adapter.db.oracle12c;

import com.zenlatix.ds.common.dp.LibraryIsRequiredException;
import com.zenlatix.ds.common.kernel.modules.LicenseManager;
import com.zenlatix.ds.dp.share.adapter.db.base.DBAdapterModuleComponent;
import com.zenlatix.ds.dp.spi.OperationFactory;
import com.zenlatix.ds.dp.spi.ResourceFactory;

public class Oracle12cAdapterModuleComponent extends DBAdapterModuleComponent {
	public void checkLicense() throws Exception {
		LicenseManager licenseManager = (LicenseManager) getContext().getProxy(
				LicenseManager.class);
		licenseManager.checkLicense(getModuleComponentName(),
				getPermittedPackageType());
	}

	private String getModuleComponentName() {
		return "Oracle Adapter";
	}

	private int[] getPermittedPackageType() {
		return new int[] { 5, 2 };
	}
	public void checkLibraries() throws Exception {
		try{
			// Passing false loads the class without initializing it, so only its presence is
			// tested. Any failure is reported as the single required ojdbc7.jar.
			Class.forName("oracle.jdbc.driver.OracleDriver",false, getContext().getClassLoader());
		}catch (Exception e){
			throw new LibraryIsRequiredException(new String[]{"ojdbc7.jar"});
		}
	}

	@Override
	public ResourceFactory[] getResourceFactories() throws Exception {
		return new ResourceFactory[]{
				new Oracle12cThinConnectionResourceFactory(getContext())
		};
	}

	@Override
	public OperationFactory[] getOperationFactories() throws Exception {
		return new OperationFactory[0];
	}
}
