/*
 * Adds a DB2 adapter module to the shared database adapter framework. checkLicense asks the
 * context's LicenseManager proxy to check this component's name against its permitted package
 * types. checkLibraries confirms that the DB2 JDBC driver class can be found. The component
 * contributes one connection resource factory and no operation factories.
 */
package com.zenlatix.ds.dp.modules.adapter.db2_111;

import com.zenlatix.ds.common.dp.LibraryIsRequiredException;
import com.zenlatix.ds.common.kernel.modules.LicenseManager;
import com.zenlatix.ds.dp.share.adapter.db.base.DBAdapterModuleComponent;
import com.zenlatix.ds.dp.spi.OperationFactory;
import com.zenlatix.ds.dp.spi.ResourceFactory;

public class Db2_111AdapterModuleComponent extends DBAdapterModuleComponent {
    
    public void checkLicense() throws Exception {
        LicenseManager licenseManager = (LicenseManager) getContext().getProxy(LicenseManager.class);
        licenseManager.checkLicense(getModuleComponentName(), getPermittedPackageType());
    }
    
    private String getModuleComponentName() {
        return "DB2UDB Adapter";
    }
    
    private int[] getPermittedPackageType() {
        // A single permitted package type is passed, so the license check receives a one-element
        // array.
        int[] permittedPackageTypes = new int[]{5};  
        return permittedPackageTypes;
    }
    
	public void checkLibraries() throws Exception {
		try {
            // Passing false for initialize only locates the class, so the driver's static
            // initializers do not run here; any failure to find it becomes
            // LibraryIsRequiredException naming the jar to supply.
            Class.forName("com.ibm.db2.jcc.DB2Driver", false, getContext().getClassLoader());
		} catch (Exception e) {
            throw new LibraryIsRequiredException(new String[]{"db2jcc4.jar"});
		}
	}
 	
	public ResourceFactory[] getResourceFactories() throws Exception {
        ResourceFactory[] factories = new ResourceFactory[] { 
            new Db2_111ConnectionResourceFactory(getContext())
        };
		return factories;
	}
 	
	public OperationFactory[] getOperationFactories() throws Exception {
        // An empty array, not null, is returned, so callers can iterate it without a null check.
        OperationFactory[] factories = new OperationFactory[] {
        };
		return factories;
	}
	
}
