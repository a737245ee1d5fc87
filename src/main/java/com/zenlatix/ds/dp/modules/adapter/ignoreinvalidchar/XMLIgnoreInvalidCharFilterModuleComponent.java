/*
 * Registers the XML invalid-character filter as a module. It gives the module a localized label
 * and exposes a single operation factory. Before the module is used, it checks the license through
 * the context's LicenseManager proxy, using a fixed component name and a fixed set of package-type
 * codes.
 */
package com.zenlatix.ds.dp.modules.adapter.ignoreinvalidchar;

import com.zenlatix.ds.common.kernel.modules.LicenseManager;
import com.zenlatix.ds.dp.spi.DataProcessingModuleComponentImpl;
import com.zenlatix.ds.dp.spi.DataProcessingModuleComponentMetaData;
import com.zenlatix.ds.dp.spi.OperationFactory;

public class XMLIgnoreInvalidCharFilterModuleComponent extends DataProcessingModuleComponentImpl{
	@Override
	public DataProcessingModuleComponentMetaData getMetaData() throws Exception {
		DataProcessingModuleComponentMetaData meta = new 
			DataProcessingModuleComponentMetaData(this, getContext());
		meta.setLabel(Messages.getString("XMLIgnoreInvalidCharFilterModuleComponent.COMPONENT_LABEL_NAME")); //$NON-NLS-1$
		return meta;
	}
	@Override
	public OperationFactory[] getOperationFactories() throws Exception {
		return new OperationFactory[] {
				new XMLIgnoreInvalidCharOperationFactory()
		};
	}
	@Override
	public void checkLicense() throws Exception {
		// The license manager is fetched from the context on every check rather than cached, and
		// any exception from the check propagates out of checkLicense.
		LicenseManager licenseManager = (LicenseManager) getContext().getProxy(LicenseManager.class);			
		licenseManager.checkLicense(getModuleComponentName(), getPermittedPackageType());			
	}
	private String getModuleComponentName() {
		return "XML IgnoreInvalidChar Filter"; //$NON-NLS-1$
	}

	private int[] getPermittedPackageType() {
		// A new array is built on each call, so no caller can alter the codes later checks
		// receive.
		return new int[]{4, 5, 2};
	}	
}
