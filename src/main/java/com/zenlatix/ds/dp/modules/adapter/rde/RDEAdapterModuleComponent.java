/*
 * Sets up the RD-E adapter. checkLicense asks the licence manager for the module's licence with an
 * empty option array, and the only resource factory is RDEServerResourceFactory.
 * getOperationFactories builds the operation list anew on each call from what the licence manager
 * permits.
 */
package com.zenlatix.ds.dp.modules.adapter.rde;

import com.zenlatix.ds.common.kernel.modules.LicenseManager;
import com.zenlatix.ds.dp.share.adapter.rde.ExecutePrintOperationFactory;
import com.zenlatix.ds.dp.share.adapter.rde.GetDocumentDataOperationFactory;
import com.zenlatix.ds.dp.share.adapter.rde.GetPrinterDataOperationFactory;
import com.zenlatix.ds.dp.spi.AdapterModuleComponent;
import com.zenlatix.ds.dp.spi.OperationFactory;
import com.zenlatix.ds.dp.spi.ResourceFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * RD-E adapter: the RD-E server connection and the document, printer and print operations the
 * licence permits.
 */
public class RDEAdapterModuleComponent extends AdapterModuleComponent {

	private static final String MODULE_COMPONENT_NAME = "RD-E Adapter";
	/**
	 * Ties each operation to connection resources whose names match, such as
	 * "rde_adapter:rde_connection", where .* matches nothing.
	 */
	private static final String CONNECTION_RESOURCE_NAME_REGEX = "rde.*_adapter:rde_connection";

	public void checkLicense() throws Exception {
		LicenseManager licenseManager = (LicenseManager) getContext().getProxy(LicenseManager.class);
		licenseManager.checkLicense(MODULE_COMPONENT_NAME, new int[0]);
	}

	public ResourceFactory[] getResourceFactories() throws Exception {
		return new ResourceFactory[] { new RDEServerResourceFactory() };
	}

	public OperationFactory[] getOperationFactories() throws Exception {
		LicenseManager licenseManager = (LicenseManager) getContext().getProxy(LicenseManager.class);
		List<OperationFactory> factories = new ArrayList<OperationFactory>();
		// Each of the three operations is offered only when checkOperation allows it by name, so
		// the array holds zero to three factories, in this order.
		if (licenseManager.checkOperation(MODULE_COMPONENT_NAME, GetDocumentDataOperationFactory.OPERATION_NAME)) {
			factories.add(new GetDocumentDataOperationFactory(CONNECTION_RESOURCE_NAME_REGEX));
		}
		if (licenseManager.checkOperation(MODULE_COMPONENT_NAME, GetPrinterDataOperationFactory.OPERATION_NAME)) {
			factories.add(new GetPrinterDataOperationFactory(CONNECTION_RESOURCE_NAME_REGEX));
		}
		if (licenseManager.checkOperation(MODULE_COMPONENT_NAME, ExecutePrintOperationFactory.OPERATION_NAME)) {
			factories.add(new ExecutePrintOperationFactory(CONNECTION_RESOURCE_NAME_REGEX));
		}
		return factories.toArray(new OperationFactory[0]);
	}
}
