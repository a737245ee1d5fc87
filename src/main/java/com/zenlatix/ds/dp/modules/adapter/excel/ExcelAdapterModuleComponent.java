/*
 * Plugs the Excel adapter into the host. It checks the module license, supplies no resource
 * factories, and offers the delete-sheet and copy-sheet factories only where the license manager
 * allows each one.
 */
package com.zenlatix.ds.dp.modules.adapter.excel;

import com.zenlatix.ds.common.kernel.modules.LicenseManager;
import com.zenlatix.ds.dp.share.adapter.common.ComponentProperties;
import com.zenlatix.ds.dp.spi.AdapterModuleComponent;
import com.zenlatix.ds.dp.spi.OperationFactory;
import com.zenlatix.ds.dp.spi.ResourceFactory;

import java.util.ArrayList;
import java.util.List;

public class ExcelAdapterModuleComponent extends AdapterModuleComponent {

	private static final String MODULE_COMPONENT_NAME = "Excel Adapter";

	/**
	 * Passes MODULE_COMPONENT_NAME and the package-type list from getPermittedPackageType to the
	 * license manager.
	 */
	@Override
	public void checkLicense() throws Exception {
		LicenseManager licenseManager = (LicenseManager) getContext().getProxy(LicenseManager.class);
		licenseManager.checkLicense(getModuleComponentName(), getPermittedPackageType());
	}

	private String getModuleComponentName() {
		return MODULE_COMPONENT_NAME;
	}

	/**
	 * Returns a new array on each call, so callers cannot alter a shared copy.
	 */
	private int[] getPermittedPackageType() {
		return new int[] { 4, 5, 2 };
	}

	@Override
	public ResourceFactory[] getResourceFactories() throws Exception {
		return new ResourceFactory[0];
	}

	@Override
	public OperationFactory[] getOperationFactories() throws Exception {
		ComponentProperties props = null;
		try {
			props = new ComponentProperties(getContext());
		} catch (Exception e) {
			e.printStackTrace();
		}

		LicenseManager licenseManager = (LicenseManager) getContext().getProxy(LicenseManager.class);
		List<OperationFactory> ofl = new ArrayList<>();
		// Only delete_sheet and copy_sheet have factories; the other licensed operations are not offered.
		// This string equals DeleteSheetOperationFactory.OPERATION_NAME. Keep the two in step.
		if ( licenseManager.checkOperation("Excel Adapter", "delete_sheet") ) { //$NON-NLS-1$
			ofl.add( new DeleteSheetOperationFactory() );
		}

		// This literal matches CopySheetOperationFactory.OPERATION_NAME, and "Excel Adapter"
		// matches MODULE_COMPONENT_NAME. A mismatch would leave the factory out.
		if ( licenseManager.checkOperation("Excel Adapter", "copy_sheet") ) { //$NON-NLS-1$
			ofl.add( new CopySheetOperationFactory() );
		}

		// The result is empty when neither check passes; otherwise the factories come back in
		// delete-then-copy order.
		return ofl.toArray(new OperationFactory[0]);
	}

}
