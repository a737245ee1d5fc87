package com.zenlatix.ds.kernel.modules.mgr.license;

import com.zenlatix.ds.common.kernel.ModuleComponent;
import com.zenlatix.ds.common.kernel.ModuleContext;
import com.zenlatix.ds.common.kernel.modules.LicenseManager;
import com.zenlatix.ds.common.license.Component;

/**
 * The test's own licence manager: a test server's home names it as its licence module, so that the
 * licensed modules start as they do once their checks are passed (no key, no licence file).
 */
public class TestLicenseManager implements LicenseManager, ModuleComponent {

    public void setModuleContext(ModuleContext context) {
    }

    public void init() {
    }

    public void destroy() {
    }

    public void checkLicense(String componentName, int[] permittedPackageTypes) {
    }

    public boolean checkOperation(String componentName, String operationName) {
        return true;
    }

    public Component getComponent(String componentName) {
        return null;
    }

    public Component getComponentByModuleName(String moduleName) {
        return null;
    }

    public Component[] getServerComponents() {
        return new Component[0];
    }

    public Component[] getStandardComponents() {
        return new Component[0];
    }

    public Component[] getOptionComponents() {
        return new Component[0];
    }

    public boolean isResellerComponentType(Component component) {
        return false;
    }
}
