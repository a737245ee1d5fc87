/*
 * Defines a DB2 adapter module for the data processing framework. The license check fetches a
 * LicenseManager proxy from the module context and passes it this module's name and permitted
 * package types. The library check only confirms that the DB2 JDBC driver class can be found. The
 * module contributes exactly one connection resource factory and no operation factories.
 */
package com.zenlatix.ds.dp.modules.adapter.db2_91_aix;

import com.zenlatix.ds.common.dp.LibraryIsRequiredException;
import com.zenlatix.ds.common.kernel.modules.LicenseManager;
import com.zenlatix.ds.dp.share.adapter.db.base.DBAdapterModuleComponent;
import com.zenlatix.ds.dp.spi.OperationFactory;
import com.zenlatix.ds.dp.spi.ResourceFactory;

public class Db2_91AixAdapterModuleComponent extends
        DBAdapterModuleComponent {

    public void checkLicense() throws Exception {
        LicenseManager licenseManager = (LicenseManager) getContext()
                .getProxy(LicenseManager.class);
        licenseManager.checkLicense(getModuleComponentName(),
                getPermittedPackageType());
    }

    private String getModuleComponentName() {
        return "DB2UDB Adapter";
    }

    private int[] getPermittedPackageType() {
        // Single-element array handed to the license manager as the permitted package types.
        return new int[] { 5 };
    }

    public void checkLibraries() throws Exception {
        try {
            // Passing false for initialize means the driver class is only located by the module's
            // class loader and its static initializers never run.
            @SuppressWarnings("unused")
            Class c = Class.forName("com.ibm.db2.jcc.DB2Driver", false,
                    this.getContext().getClassLoader());

        }
        catch (Exception e1) {
            // Any failure to load the driver is reported as these two jars being missing.
            throw new LibraryIsRequiredException(new String[] {
                    "db2jcc.jar", "db2jcc_license_cu.jar" });
        }
    }

    public ResourceFactory[] getResourceFactories() throws Exception {
        return new ResourceFactory[] { new Db2_91AixConnectionResourceFactory(
                getContext()) };
    }

    public OperationFactory[] getOperationFactories() throws Exception {
        // An empty array means this module adds no operations.
        return new OperationFactory[] {};
    }
}
