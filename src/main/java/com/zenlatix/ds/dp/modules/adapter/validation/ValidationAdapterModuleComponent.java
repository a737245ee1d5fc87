/*
 * Registers the validation adapter with the module system and gates it by license. checkLicense
 * verifies the component as a whole against its permitted package types. getOperationFactories
 * asks the license manager about each operation name separately, so a license may expose both, one
 * or neither of the XML Schema and DTD factories. No resource factories are provided.
 */
package com.zenlatix.ds.dp.modules.adapter.validation;

import com.zenlatix.ds.common.kernel.modules.LicenseManager;
import com.zenlatix.ds.dp.spi.AdapterModuleComponent;
import com.zenlatix.ds.dp.spi.OperationFactory;
import com.zenlatix.ds.dp.spi.ResourceFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Validation Adapter モジュールのモジュールコンポーネントです。
 *
 */
public class ValidationAdapterModuleComponent extends AdapterModuleComponent {

   	/** モジュールコンポーネント名 */
   	private static final String MODULE_COMPONENT_NAME = "Validation Adapter"; //$NON-NLS-1$

    /**
     * @see com.zenlatix.ds.dp.spi.ModuleComponent#checkLicense()
     */
    public void checkLicense() throws Exception {
        // The LicenseManager is looked up through the context proxy on each call and is not
        // cached.
        final LicenseManager licenseManager = (LicenseManager) getContext().getProxy(LicenseManager.class);
        // ライセンスチェック
        licenseManager.checkLicense(getModuleComponentName(), getPermittedPackageType());
    }

    /**
     * モジュールコンポーネント名を返します
     */
    private String getModuleComponentName() {
    	return MODULE_COMPONENT_NAME;
    }

    /**
     * このモジュールコンポーネントの使用が許可されているパッケージタイプを返します
     */
    private int[] getPermittedPackageType() {
        // Passed unchanged to LicenseManager.checkLicense together with the component name.
        return new int[] { 4, 5, 2 };
    }

    /**
     * @see com.zenlatix.ds.dp.spi.AdapterModuleComponent#getResourceFactories()
     */
    public ResourceFactory[] getResourceFactories() throws Exception {
        return new ResourceFactory[] { };
    }

    /**
     * @see com.zenlatix.ds.dp.spi.AdapterModuleComponent#getOperationFactories()
     */
    public OperationFactory[] getOperationFactories() throws Exception {
    	// 個別のオペレーションごとにライセンスチェック
        final LicenseManager licenseManager = (LicenseManager) getContext().getProxy(LicenseManager.class);
        List<OperationFactory> ofl = new ArrayList<OperationFactory>();
        // XML Schema is checked first, so when both checks pass the returned array lists it before
        // DTD. When neither passes, the array is empty.
        if (licenseManager.checkOperation(MODULE_COMPONENT_NAME, ValidateForXmlSchemaOperationFactory.OPERATION_NAME)) {
            ofl.add(new ValidateForXmlSchemaOperationFactory());
        }
        if (licenseManager.checkOperation(MODULE_COMPONENT_NAME, ValidateForDTDOperationFactory.OPERATION_NAME)) {
            ofl.add(new ValidateForDTDOperationFactory());
        }
        return ofl.toArray(new OperationFactory[0]);
    }

}
