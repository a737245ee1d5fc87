/*
 * Checks a license component's original type text against five fixed constants; each check has a
 * Component overload that reads getOriginalType() and passes it to a String overload that does the
 * comparison.
 */
package com.zenlatix.ds.kernel.modules.mgr.license;

import com.zenlatix.ds.common.license.Component;

/**
 * Holds only static package-private checks, and the private constructor keeps it from being
 * instantiated.
 */
final class ComponentTypeUtil {

    private static final String LICENSE_TYPE_RESELLER = "リセラー";
    
    private static final String LICENSE_TYPE_PRODUCT = "製品";
    
    private static final String LICENSE_TYPE_OEM = "OEMライセンス";
    
    private static final String LICENSE_TYPE_GROUP_CPU = "グループCPUライセンス";

    private static final String LICENSE_TYPE_RENTAL = "貸出";
    
    private ComponentTypeUtil() {
    }
    
    /**
     * The component must be non-null, because its getOriginalType() is called directly.
     */
    static boolean isResellerLicense(Component component) {
        return isResellerLicense(component.getOriginalType());
    }
    
    /**
     * Calling equals on the constant makes a null type give false instead of throwing; the match
     * is exact, so surrounding whitespace or a different spelling fails it.
     */
    static boolean isResellerLicense(String originalType) {
        return LICENSE_TYPE_RESELLER.equals(originalType);
    }
    
    static boolean isProductLicense(Component component) {
        return isProductLicense(component.getOriginalType());
    }
    
    static boolean isProductLicense(String originalType) {
        return LICENSE_TYPE_PRODUCT.equals(originalType);
    }
    
    static boolean isOEMLicense(Component component) {
        return isOEMLicense(component.getOriginalType());
    }
    
    static boolean isOEMLicense(String originalType) {
        return LICENSE_TYPE_OEM.equals(originalType);
    }
    
    static boolean isGroupCPULicense(Component component) {
        return isGroupCPULicense(component.getOriginalType());
    }
    
    static boolean isGroupCPULicense(String originalType) {
        return LICENSE_TYPE_GROUP_CPU.equals(originalType);
    }
    
    static boolean isRentalLicense(Component component) {
        return isRentalLicense(component.getOriginalType());
    }
    
    static boolean isRentalLicense(String originalType) {
        return LICENSE_TYPE_RENTAL.equals(originalType);
    }
    
}
