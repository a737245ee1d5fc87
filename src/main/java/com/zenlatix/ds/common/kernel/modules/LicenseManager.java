package com.zenlatix.ds.common.kernel.modules;

import com.zenlatix.ds.common.kernel.Module;
import com.zenlatix.ds.common.license.Component;
import com.zenlatix.ds.common.license.LicenseException;

/**
 * The installed licence: its components and the checks that modules make before they work.
 */
public interface LicenseManager extends Module {

    /**
     * Name of the server component, whose restriction sets the number of clients.
     */
    public static final String SERVER_COMPONENT_NAME = "DataSpider Server";

    /**
     * Throws unless the component is licensed, not expired, and of one of the permitted package
     * types.
     */
    void checkLicense(String componentName, int[] permittedPackageTypes) throws LicenseException;

    /**
     * True when the component's licence permits the operation.
     */
    boolean checkOperation(String componentName, String operationName) throws LicenseException;

    Component getComponent(String componentName) throws LicenseException;

    Component getComponentByModuleName(String moduleName);

    Component[] getServerComponents() throws LicenseException;

    Component[] getStandardComponents() throws LicenseException;

    Component[] getOptionComponents() throws LicenseException;

    boolean isResellerComponentType(Component component);
}
