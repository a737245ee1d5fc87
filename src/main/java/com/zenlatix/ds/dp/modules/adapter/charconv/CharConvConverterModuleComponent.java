/*
 * Registers the character conversion operations through the license manager: checkLicense verifies
 * the component as a whole, and getOperationFactories adds a factory for each operation the
 * license allows, so the returned array holds zero, one or two factories.
 */
package com.zenlatix.ds.dp.modules.adapter.charconv;

import com.zenlatix.ds.common.kernel.modules.LicenseManager;
import com.zenlatix.ds.dp.spi.ConverterModuleComponent;
import com.zenlatix.ds.dp.spi.OperationFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Offers cp932_to_sjis and sjis_to_cp932. Table data is converted column by column; XML is not
 * forced.
 */
public class CharConvConverterModuleComponent extends ConverterModuleComponent {

    private static final String MODULE_COMPONENT_NAME = "Character Conversion Converter";

    public void checkLicense() throws Exception {
        LicenseManager licenseManager = (LicenseManager) getContext().getProxy(LicenseManager.class);
        // The int array is passed to the license manager as it stands; the check is made under the
        // same component name used for the per-operation checks.
        licenseManager.checkLicense(MODULE_COMPONENT_NAME, new int[] { 4, 5, 2 });
    }

    public OperationFactory[] getOperationFactories() throws Exception {
        LicenseManager licenseManager = (LicenseManager) getContext().getProxy(LicenseManager.class);
        List<OperationFactory> factories = new ArrayList<OperationFactory>();
        // Each operation is checked separately, so a license can enable one direction without the
        // other.
        if (licenseManager.checkOperation(MODULE_COMPONENT_NAME, "cp932_to_sjis")) {
            factories.add(new CP932ToSJISOperationFactory(false));
        }
        if (licenseManager.checkOperation(MODULE_COMPONENT_NAME, "sjis_to_cp932")) {
            factories.add(new SJISToCP932OperationFactory(false));
        }
        // Collecting into a list first sizes the array to just the permitted factories.
        return factories.toArray(new OperationFactory[0]);
    }
}
