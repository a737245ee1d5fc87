/*
 * Base class for the Dynamics CRM adapter module component. Subclasses implement the no-argument
 * checkLicense, and the protected overload lets them pass the permitted package types. That
 * overload checks the fixed component name against those types through the LicenseManager.
 * getMetaData keeps the parent's metadata and only replaces the label shown for the component.
 */
package com.zenlatix.ds.dp.share.adapter.dynamicscrm;

import com.zenlatix.ds.common.kernel.modules.LicenseManager;
import com.zenlatix.ds.common.license.LicenseException;
import com.zenlatix.ds.dp.spi.AdapterModuleComponent;
import com.zenlatix.ds.dp.spi.DataProcessingModuleComponentMetaData;

public abstract class AbstractDynamicsCrmAdapterModuleComponent extends AdapterModuleComponent {

    protected static final String MODULE_COMPONENT_NAME = "Dynamics CRM Adapter";

    /**
     * @throws LicenseException ライセンス例外
     * @throws Exception 例外
     */
    public abstract void checkLicense() throws LicenseException, Exception;

    /**
     * ライセンスチェックを行う。
     * 
     * @param permitted 許可する PackageType の一覧
     * @throws LicenseException ライセンス例外
     * @throws Exception 例外
     */
    protected void checkLicense(int... permitted) throws LicenseException, Exception {
        // The LicenseManager proxy is fetched from the module context on every call, not held in a
        // field.
        LicenseManager licenseManager = (LicenseManager) getContext().getProxy(LicenseManager.class);
        // The method returns nothing, so a rejected license can only surface as an exception from
        // this call.
        licenseManager.checkLicense(MODULE_COMPONENT_NAME, permitted);
    }

    @Override
    public DataProcessingModuleComponentMetaData getMetaData()
            throws Exception {
        DataProcessingModuleComponentMetaData meta = super.getMetaData();
        meta.setLabel("Dynamics 365 for Customer Engagement");
        return meta;
    }

}
