/*
 * Registers the OCI-based Oracle adapter with the host. It checks the license for the "Oracle
 * Adapter" component against a fixed set of permitted package types. It confirms that the Oracle
 * JDBC driver class can be found through the module's class loader. It then supplies one
 * connection resource factory and no operation factories.
 */
package com.zenlatix.ds.dp.modules.adapter.db.oracle_oci;

import com.zenlatix.ds.common.dp.LibraryIsRequiredException;
import com.zenlatix.ds.common.kernel.modules.LicenseManager;
import com.zenlatix.ds.dp.share.adapter.db.base.DBAdapterModuleComponent;
import com.zenlatix.ds.dp.spi.OperationFactory;
import com.zenlatix.ds.dp.spi.ResourceFactory;

public class OracleOciAdapterModuleComponent extends DBAdapterModuleComponent {

    /**
     * Gets the license manager proxy from the context and passes it the component name and the
     * permitted package types; a rejection comes back as the manager's exception.
     */
    public void checkLicense() throws Exception {
        LicenseManager licenseManager = (LicenseManager)getContext().getProxy(LicenseManager.class);
        licenseManager.checkLicense(getModuleComponentName(), getPermittedPackageType());
    }

    private String getModuleComponentName() {
        return "Oracle Adapter";
    }

    private int[] getPermittedPackageType() {
        return new int[] {
                5,
                2
        };
    }

    public void checkLibraries() throws Exception {

        /**
         * Check the existence of library
         */
        try {
            // Passing false means the driver is located but its static initializer does not run;
            // any exception from the lookup is replaced by LibraryIsRequiredException.
            Class.forName("oracle.jdbc.driver.OracleDriver", false, getContext().getClassLoader());
        }
        catch (Exception e) {
            throw new LibraryIsRequiredException();
        }
    }

    public ResourceFactory[] getResourceFactories() throws Exception {

        return new ResourceFactory[] {
                new OracleOciConnectionResourceFactory(getContext()),
        };
    }

    public OperationFactory[] getOperationFactories() throws Exception {

        // This returns an empty array rather than null, so callers can iterate it without a null
        // check.
        return new OperationFactory[0];
    }

}
