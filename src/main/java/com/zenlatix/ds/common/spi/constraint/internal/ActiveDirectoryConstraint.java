/*
 * Holds an Active Directory action constraint with a fixed default value, a replaceable setting
 * value, and an operation name from which a wizard icon file name is built.
 */
package com.zenlatix.ds.common.spi.constraint.internal;

import com.zenlatix.ds.common.spi.constraint.ActionConstraint;

public class ActiveDirectoryConstraint extends ActionConstraint {
    
    public static final int SEARCH_TYPE_USER = 0;
    public static final int SEARCH_TYPE_GROUP = 1;
    
    private final String defaultItemValue;
    private final String operationName;
    /**
     * Not final, unlike the other fields, so that setNewValue can replace it after construction.
     */
    private String settingItemValue; 

    public ActiveDirectoryConstraint(String defaultItemValue, String settingItemValue, String operationName) {
        this.defaultItemValue = defaultItemValue;
        this.settingItemValue = settingItemValue;
        this.operationName = operationName;
    }

    public String getDefaultItemValue() {
        return this.defaultItemValue;
    }

    public String getSettingItemValue() {
        return this.settingItemValue;
    }
    
    public void setNewValue(String newSettingItemValue) {
        this.settingItemValue = newSettingItemValue;
    }
    
    /**
     * For operation name "search" this returns "ad.search.gif"; a null name gives "ad.null.gif"
     * through string concatenation.
     */
    public String getWizardIconFileName() {
        //finds iconFilename from an operation name of AD.
        return "ad."+this.operationName+".gif";
    }
}
