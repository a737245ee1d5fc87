/*
 * Registers the file system adapter. checkLicense asks the license manager to check the module
 * under its component name. getOperationFactories asks separately for each operation, so the
 * returned array holds zero, one or two factories, with get_data first whenever it is allowed.
 */
package com.zenlatix.ds.dp.modules.adapter.filesystem;

import com.zenlatix.ds.common.kernel.modules.LicenseManager;
import com.zenlatix.ds.dp.spi.AdapterModuleComponent;
import com.zenlatix.ds.dp.spi.OperationFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * File system module: reads a directory tree into a table (get_data) and writes one back
 * (put_data).
 */
public class FileSystemAdapterModuleComponent extends AdapterModuleComponent {
    /**
     * The single name under which both the module license and each operation are checked.
     */
    private static final String MODULE_COMPONENT_NAME = "File System Adapter";

    public void checkLicense() throws Exception {
        LicenseManager licenseManager = (LicenseManager) getContext().getProxy(LicenseManager.class);
        licenseManager.checkLicense(MODULE_COMPONENT_NAME, new int[]{4, 5, 2});
    }

    public OperationFactory[] getOperationFactories() throws Exception {
        LicenseManager licenseManager = (LicenseManager) getContext().getProxy(LicenseManager.class);
        List<OperationFactory> factories = new ArrayList<OperationFactory>();
        // The operation is offered only if the license manager allows it; otherwise its factory is
        // left out without an error.
        if (licenseManager.checkOperation(MODULE_COMPONENT_NAME, "get_data")) {
            factories.add(new GetFileSystemDataOperationFactory());
        }
        if (licenseManager.checkOperation(MODULE_COMPONENT_NAME, "put_data")) {
            factories.add(new PutFileSystemDataOperationFactory());
        }
        // An empty list gives an empty array, not null.
        return factories.toArray(new OperationFactory[0]);
    }
}
