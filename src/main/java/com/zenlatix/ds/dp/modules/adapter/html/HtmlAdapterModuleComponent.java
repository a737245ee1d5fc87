/*
 * Offers the HTML adapter's two operation factories, each only when the licence allows its
 * operation name under this component's name.
 */
package com.zenlatix.ds.dp.modules.adapter.html;

import com.zenlatix.ds.common.kernel.modules.LicenseManager;
import com.zenlatix.ds.dp.spi.AdapterModuleComponent;
import com.zenlatix.ds.dp.spi.OperationFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * HTML module: renders a Velocity template into a file (put_data) or a string
 * (write_html_string_data).
 */
public class HtmlAdapterModuleComponent extends AdapterModuleComponent {

	private static final String MODULE_COMPONENT_NAME = "HTML Adapter";

	public void checkLicense() throws Exception {
		LicenseManager licenseManager = (LicenseManager) getContext().getProxy(LicenseManager.class);
		// The component check passes a fixed array of values along with the name, while the
		// per-operation checks pass only names.
		licenseManager.checkLicense(MODULE_COMPONENT_NAME, new int[] { 4, 5, 2 });
	}

	public OperationFactory[] getOperationFactories() throws Exception {
		LicenseManager licenseManager = (LicenseManager) getContext().getProxy(LicenseManager.class);
		List<OperationFactory> factories = new ArrayList<OperationFactory>();
		// put_data is checked by a literal name and the string operation by its factory's
		// OPERATION_NAME, so the result may hold both factories, one or none.
		if (licenseManager.checkOperation(MODULE_COMPONENT_NAME, "put_data")) {
			factories.add(new PutHtmlDataOperationFactory());
		}
		if (licenseManager.checkOperation(MODULE_COMPONENT_NAME, WriteHtmlToStringOperationFactory.OPERATION_NAME)) {
			factories.add(new WriteHtmlToStringOperationFactory());
		}
		return factories.toArray(new OperationFactory[0]);
	}
}
