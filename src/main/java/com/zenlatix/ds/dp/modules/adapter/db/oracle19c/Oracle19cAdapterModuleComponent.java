package com.zenlatix.ds.dp.modules.adapter.db.oracle19c;

import com.zenlatix.ds.common.dp.LibraryIsRequiredException;
import com.zenlatix.ds.dp.share.adapter.db.base.DBAdapterModuleComponent;
import com.zenlatix.ds.dp.spi.OperationFactory;
import com.zenlatix.ds.dp.spi.ResourceFactory;

/**
 * <p>
 * Title: Oracle19cAdapterModuleComponent
 * </p>
 * <p>
 * Description: Oracle Adapter Module Component
 * </p>
 * 
 */

public class Oracle19cAdapterModuleComponent extends DBAdapterModuleComponent {
    private static final String CHARSET_PROVIDER_CLASS_NAME = "oracle.i18n.text.OraCharsetProvider";

    /**
     * Check license.
     * 
     * @throw Exception if license is invalid or not found
     */
    public void checkLicense() throws Exception {
        com.zenlatix.ds.common.kernel.modules.LicenseManager licenseManager = (com.zenlatix.ds.common.kernel.modules.LicenseManager) getContext()
                .getProxy(com.zenlatix.ds.common.kernel.modules.LicenseManager.class);

        // module name, permitted package types
        licenseManager.checkLicense(getModuleComponentName(), getPermittedPackageType());
    }

    /**
     * Returns the module name.
     * 
     * @return the module name.
     */
    private String getModuleComponentName() {
        return "Oracle Adapter";
    }

    private int[] getPermittedPackageType() {
        return new int[] { 5 };
    }

    /**
     * Check the Third Party Libraries in the module.
     * 
     * @throws Exception
     */
    public void checkLibraries() throws Exception {
        ClassLoader classLoader = getContext().getClassLoader();
        try {
            // Loads without initializing, so only the jar's presence is tested and no driver
            // static setup runs. The driver is checked first, so when both jars are missing only
            // ojdbc8.jar is reported.
            Class.forName("oracle.jdbc.driver.OracleDriver", false, classLoader);

        } catch (Exception e) {
            throw new LibraryIsRequiredException(new String[] { "ojdbc8.jar" });
        }

        try {
            // Checked on its own so the exception names exactly the missing jar, orai18n.jar, for
            // this provider class.
            Class.forName(CHARSET_PROVIDER_CLASS_NAME, false, classLoader);
        } catch (Exception e) {
            throw new LibraryIsRequiredException(new String[] { "orai18n.jar" });
        }
    }

    public ResourceFactory[] getResourceFactories() throws Exception {
        return new ResourceFactory[] { new Oracle19cThinConnectionResourceFactory(getContext()) };
    }

    public OperationFactory[] getOperationFactories() {
        // Returns an empty array, not null: this module supplies a connection resource but no
        // operations.
        return new OperationFactory[] {};
    }

}
