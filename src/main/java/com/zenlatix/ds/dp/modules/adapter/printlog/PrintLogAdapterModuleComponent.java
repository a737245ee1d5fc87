/*
 * Registers the print-log adapter module with the platform: it checks the license under the module
 * name and permitted package types, labels the module, and exposes the table and XML print
 * operations.
 */
package com.zenlatix.ds.dp.modules.adapter.printlog;

import com.zenlatix.ds.common.kernel.modules.LicenseManager;
import com.zenlatix.ds.dp.spi.AdapterModuleComponent;
import com.zenlatix.ds.dp.spi.DataProcessingModuleComponentMetaData;
import com.zenlatix.ds.dp.spi.OperationFactory;

public class PrintLogAdapterModuleComponent extends AdapterModuleComponent {

	private static final String MODULE_COMPONENT_NAME = "Print Log Adapter";

	@Override
	public void checkLicense() throws Exception {
		// The license manager is fetched as a proxy from the component context on each call.
		LicenseManager licenseManager = (LicenseManager) getContext().getProxy(LicenseManager.class);
		// The module name and package types passed here decide what the license check is made
		// against.
		licenseManager.checkLicense(getModuleComponentName(), getPermittedPackageType());
	}

	private String getModuleComponentName() {
		return MODULE_COMPONENT_NAME;
	}

	private int[] getPermittedPackageType() {
		return new int[] { 4, 5, 6 };
	}

	@Override
    public DataProcessingModuleComponentMetaData getMetaData() throws Exception {
        DataProcessingModuleComponentMetaData meta = new DataProcessingModuleComponentMetaData(
                this, getContext());
        meta.setLabel(Messages.getString("module.label"));
        return meta;
    }

    @Override
    public OperationFactory[] getOperationFactories() throws Exception {
        // Lists the table operation before the XML one; each factory supplies its own name,
        // configurator, IO and operation.
        return new OperationFactory[] {
        		new PrintLogFromTableDataOperationFactory(),
        		new PrintLogFromXmlDataOperationFactory()
        		};
    }

}
