/*
 * Keeps a fixed default value and a replaceable current setting value, and turns an operation name
 * into a wizard icon file name.
 */
package com.zenlatix.ds.common.dp.constraint.internal;

import com.zenlatix.ds.common.dp.constraint.ActionConstraint;

public class ActiveDirectoryConstraint extends ActionConstraint {

	public static final int SEARCH_TYPE_USER = 0;
	public static final int SEARCH_TYPE_GROUP = 1;

	private final String defaultItemValue;

	private final String operationName;
	/**
	 * Not final, unlike the default, because setNewValue replaces it after construction.
	 */
	private String settingItemValue;

	public ActiveDirectoryConstraint(String defaultItemValue,
			String settingItemValue, String operationName) {
		this.defaultItemValue = defaultItemValue;
		this.settingItemValue = settingItemValue;
		this.operationName = operationName;
	}

	public String getDefaultItemValue() {
		return defaultItemValue;
	}

	public String getSettingItemValue() {
		return settingItemValue;
	}

	/**
	 * Only the current setting changes; the default given to the constructor stays as it was.
	 */
	public void setNewValue(String newSettingItemValue) {
		this.settingItemValue = newSettingItemValue;
	}

	public String getWizardIconFileName() {
		// For example, the operation name "search" gives "ad.search.gif"; a null name gives
		// "ad.null.gif" through string concatenation.
		return "ad." + operationName + ".gif"; //$NON-NLS-1$ //$NON-NLS-2$
	}

}
