/*
 * Registers the XML adapter with the kernel's license manager. checkLicense checks the component
 * name against the permitted package types. getOperationFactories offers only the get and put
 * operations the license allows. No resource factories are provided.
 */
package com.zenlatix.ds.dp.modules.adapter.xml;

import com.zenlatix.ds.common.kernel.modules.LicenseManager;
import com.zenlatix.ds.dp.spi.AdapterModuleComponent;
import com.zenlatix.ds.dp.spi.OperationFactory;
import com.zenlatix.ds.dp.spi.ResourceFactory;

import java.util.ArrayList;
import java.util.List;

public class XmlAdapterModuleComponent extends AdapterModuleComponent {

	private static final String MODULE_COMPONENT_NAME = "XML Adapter";

	public void checkLicense() throws Exception {
		LicenseManager licenseManager = (LicenseManager)getContext().getProxy(LicenseManager.class);
		licenseManager.checkLicense(getModuleComponentName(), getPermittedPackageType());
	}

	private String getModuleComponentName() {
		return MODULE_COMPONENT_NAME;
	}

	// package types under which this adapter is licensed
	private int[] getPermittedPackageType() {
		return new int[]{
				4,
				5,
				2,
		};
	}

	public ResourceFactory[] getResourceFactories() throws Exception {
		return new ResourceFactory[] {
		};
	}

	public OperationFactory[] getOperationFactories() throws Exception {
		// Each operation is checked separately, so the array holds zero, one or two factories,
		// with get always before put.
		LicenseManager licenseManager = (LicenseManager)getContext().getProxy(LicenseManager.class);
		List<OperationFactory> ofl = new ArrayList<OperationFactory>();
		if (licenseManager.checkOperation(getModuleComponentName(), "get_data")) {
			ofl.add(new GetXmlDataOperationFactory());
		}
		if (licenseManager.checkOperation(getModuleComponentName(), "put_data")) {
			ofl.add(new PutXmlDataOperationFactory());
		}
		return ofl.toArray(new OperationFactory[0]);
	}

}
