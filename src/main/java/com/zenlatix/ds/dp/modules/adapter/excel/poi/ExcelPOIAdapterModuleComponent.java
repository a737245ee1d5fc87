/*
 * Supplies this adapter module's operation factories, subject to license checks made through the
 * LicenseManager proxy obtained from the component context. checkLicense passes the module name
 * and the permitted package type numbers to LicenseManager and lets any exception it throws
 * propagate. getOperationFactories checks each operation name and includes only the factories
 * whose operation is allowed, so the returned array can be empty.
 */
package com.zenlatix.ds.dp.modules.adapter.excel.poi;

import com.zenlatix.ds.common.kernel.modules.LicenseManager;
import com.zenlatix.ds.dp.spi.AdapterModuleComponent;
import com.zenlatix.ds.dp.spi.OperationFactory;

import java.util.ArrayList;
import java.util.List;

public class ExcelPOIAdapterModuleComponent extends AdapterModuleComponent {
    
    private static final String MODULE_COMPONENT_NAME_FOR_LICENSE = "Excel Adapter";
    private static final int PERMITTED_PACKAGE_TYPES[] = {
            4,
            5
    };
    
    @Override
    public void checkLicense() throws Exception {
        LicenseManager lm = (LicenseManager) getContext().getProxy(LicenseManager.class);
        lm.checkLicense(MODULE_COMPONENT_NAME_FOR_LICENSE, PERMITTED_PACKAGE_TYPES);
    }

    @Override
    public OperationFactory[] getOperationFactories() throws Exception {
        List<OperationFactory> factories = new ArrayList<OperationFactory>();
        LicenseManager lm = (LicenseManager) getContext().getProxy(LicenseManager.class);
        
        if(lm.checkOperation(MODULE_COMPONENT_NAME_FOR_LICENSE, "put_data")) {
            factories.add(new WriteSheetOperationFactory());
        }
        
        if(lm.checkOperation(MODULE_COMPONENT_NAME_FOR_LICENSE, "put_specific_cell_data")) {
            factories.add(new WriteSpecificCellOperationFactory());
        }
        
        return factories.toArray(new OperationFactory[0]);
    }
}
