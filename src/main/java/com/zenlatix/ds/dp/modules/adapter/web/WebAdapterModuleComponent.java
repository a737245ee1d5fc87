/*
 * Supplies the web adapter's resource and operation factories and checks its license. Both factory
 * getters ask the MigrationManager proxy from the context whether the migration kit is installed,
 * and when it is, each returned array gains one extra compatibility factory at the end. The
 * license check hands a fixed component name and permitted package types to the LicenseManager
 * proxy.
 */
package com.zenlatix.ds.dp.modules.adapter.web;

import com.zenlatix.ds.common.kernel.modules.LicenseManager;
import com.zenlatix.ds.common.kernel.modules.MigrationManager;
import com.zenlatix.ds.dp.modules.adapter.web.compat.DataSpecificationOperationFactory;
import com.zenlatix.ds.dp.modules.adapter.web.compat.WebRuleDefinitionResourceFactory;
import com.zenlatix.ds.dp.spi.AdapterModuleComponent;
import com.zenlatix.ds.dp.spi.OperationFactory;
import com.zenlatix.ds.dp.spi.ResourceFactory;

/**
 *  Web adapter
 * Component ModuleComponent
 */
public class WebAdapterModuleComponent extends AdapterModuleComponent
{

    /**
     * Nothing is caught here, so any exception from the license manager reaches the caller.
     */
    public void checkLicense()
        throws Exception
    {
        LicenseManager licenseManager = (LicenseManager)
                getContext().getProxy(LicenseManager.class);
        licenseManager.checkLicense(getModuleComponentName(), getPermittedPackageType());
    }
    private String getModuleComponentName() {
        return "Web Adapter";
    }
    private int[] getPermittedPackageType() {
        // A new array is built on each call, so the license manager gets its own array.
        return new int[] { 5 };
    }

    /**
     * ResourceFactory
     * @return ResourceFactory[]
     * @throws Exception on error
     */
    public ResourceFactory[] getResourceFactories()
        throws Exception
    {
        // check migration-backward-compatibility
        MigrationManager migrationManager =
                getContext().getProxy(MigrationManager.class);
        // Without the migration kit, the web server factory is the only resource factory; with it,
        // the rule-definition factory follows at index 1.
        if (!migrationManager.isMigrationKitInstalled()) {
            return new ResourceFactory[] { new WebServerResourceFactory() };
        }

        return new ResourceFactory[] { new WebServerResourceFactory(),
                new WebRuleDefinitionResourceFactory() };
    }

    /**
     * OperationFactory
     * @return OperationFactory[]
     * @throws Exception on error
     */
    public OperationFactory[] getOperationFactories()
        throws Exception
    {
        // check migration-backward-compatibility
        MigrationManager migrationManager =
                getContext().getProxy(MigrationManager.class);
        if (!migrationManager.isMigrationKitInstalled()) {
            return new OperationFactory[] {
                    // data
                    new MacroModeDataWithParameterOperationFactory(),
                    new MacroModeDataWithFileOperationFactory(),
                    // file
                    new MacroModeFileWithParameterOperationFactory(),
                    new MacroModeFileWithFileOperationFactory(), };
        }

        // Keeps the same four macro-mode factories in the same order as the branch above and
        // appends the data-specification factory as the fifth entry.
        return new OperationFactory[] {
                // data
                new MacroModeDataWithParameterOperationFactory(),
                new MacroModeDataWithFileOperationFactory(),
                // file
                new MacroModeFileWithParameterOperationFactory(),
                new MacroModeFileWithFileOperationFactory(),
                // migration utility, only when the migration kit is installed
                new DataSpecificationOperationFactory() };
    }
}
