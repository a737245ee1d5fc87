/*
 * Registers the XSLT conversion with the data-processing framework and offers its factory only
 * when the licence manager allows the "put_data" operation for this component. The same component
 * name constant is used for both the per-operation check and the module licence check.
 */
package com.zenlatix.ds.dp.modules.adapter.xslt;

import com.zenlatix.ds.common.kernel.modules.LicenseManager;
import com.zenlatix.ds.dp.spi.DataProcessingModuleComponentImpl;
import com.zenlatix.ds.dp.spi.OperationFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Module component implementation.
 *
 */
public class XSLTConverterModuleComponent extends DataProcessingModuleComponentImpl  {

    private static final String MODULE_COMPONENT_NAME = "XSLT Converter";
    
    /**
     * @see com.zenlatix.ds.dp.spi.DataProcessingModuleComponent#getOperationFactories()
     */
    public OperationFactory[] getOperationFactories() throws Exception {
        
        LicenseManager licenseManager = (LicenseManager) getContext().getProxy(LicenseManager.class);
        List<OperationFactory> factories = new ArrayList<OperationFactory>();
        // When the operation is not licensed, the method returns an empty array instead of
        // throwing, so the module loads without offering the conversion.
        if(licenseManager.checkOperation(MODULE_COMPONENT_NAME, ConvertOperationFactory.OPERATION_NAME))
            factories.add(new ConvertOperationFactory());
        
        return factories.toArray(new OperationFactory[0]);

    }

    public void checkLicense() throws Exception {
        LicenseManager licenseManager = (LicenseManager)getContext().getProxy(LicenseManager.class);
        // The component name and permitted package types are passed to the licence manager as they
        // stand.
        licenseManager.checkLicense(getModuleComponentName(), getPermittedPackageType());
    }
    
    private String getModuleComponentName(){
        return MODULE_COMPONENT_NAME;
    }
    
    private int[] getPermittedPackageType() {
        int[] permittedPackageType = 
            {4, 
             5, 
             2};
        return permittedPackageType;
    }    

}
