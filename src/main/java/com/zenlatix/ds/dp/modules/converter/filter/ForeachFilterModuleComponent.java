/*
 * Registers the foreach operation with the module framework under license control. checkLicense
 * checks the component name against a set of permitted package types. getOperationFactories offers
 * the foreach factory only if the license manager allows that operation. getMetaData marks the
 * component as not visible, and no resource factories are supplied.
 */
package com.zenlatix.ds.dp.modules.converter.filter;

import com.zenlatix.ds.common.dp.DataProcessingModuleInfo;
import com.zenlatix.ds.common.kernel.modules.LicenseManager;
import com.zenlatix.ds.dp.spi.ConverterModuleComponent;
import com.zenlatix.ds.dp.spi.DataProcessingModuleComponentMetaData;
import com.zenlatix.ds.dp.spi.OperationFactory;
import com.zenlatix.ds.dp.spi.ResourceFactory;

import java.util.ArrayList;
import java.util.List;

public class ForeachFilterModuleComponent extends ConverterModuleComponent {

	private static final String MODULE_COMPONENT_NAME = "Foreach Filter";

	public void checkLicense() throws Exception {
		// The license manager is looked up through the context proxy on each call rather than
		// cached.
		LicenseManager licenseManager = (LicenseManager) getContext().getProxy(LicenseManager.class);
		licenseManager.checkLicense(getModuleComponentName(), getPermittedPackageType());
	}

	private String getModuleComponentName() {
		return MODULE_COMPONENT_NAME;
	}

	private int[] getPermittedPackageType() {
		// A new array is built on each call, so callers cannot alter a shared copy.
		return new int[] { 5, 4, 2 };
	}

	@Override
	public DataProcessingModuleComponentMetaData getMetaData() throws Exception {
		DataProcessingModuleComponentMetaData metaData = super.getMetaData();
		DataProcessingModuleInfo info = metaData.getInfo();
		// Hides the component while keeping the rest of the inherited metadata.
		info.setBooleanAttribute("visible", false);
		return metaData;
	}

	public ResourceFactory[] getResourceFactories() throws Exception {
		return new ResourceFactory[] {
		};
	}

	public OperationFactory[] getOperationFactories() throws Exception {
		LicenseManager licenseManager = (LicenseManager) getContext().getProxy(LicenseManager.class);
		List<OperationFactory> ofl = new ArrayList<OperationFactory>();
		// When the operation is not permitted, an empty array is returned rather than null.
		if (licenseManager.checkOperation(MODULE_COMPONENT_NAME, ForeachFilterOperationFactory.OPERATION_NAME)) {
			ofl.add(new ForeachFilterOperationFactory());
		}
		return ofl.toArray(new OperationFactory[0]);
	}
}
