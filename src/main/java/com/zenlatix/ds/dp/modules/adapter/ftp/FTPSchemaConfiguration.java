package com.zenlatix.ds.dp.modules.adapter.ftp;

/**
 * Which optional attributes of a pathname element FTPSchema writes. All are on by default; each
 * operation factory turns off those its operation does not fill.
 */
public class FTPSchemaConfiguration {

	private boolean localPathAttributeEnabled = true;
	private boolean statusAttributeEnabled = true;
	private boolean typeAttributeEnabled = true;
	private boolean sizeAttributeEnabled = true;
	private boolean dateAttributeEnabled = true;

	public boolean isLocalPathAttributeEnabled() {
		return localPathAttributeEnabled;
	}

	public void setLocalPathAttributeEnabled(boolean enabled) {
		localPathAttributeEnabled = enabled;
	}

	public boolean isStatusAttributeEnabled() {
		return statusAttributeEnabled;
	}

	public void setStatusAttributeEnabled(boolean enabled) {
		statusAttributeEnabled = enabled;
	}

	public boolean isTypeAttributeEnabled() {
		return typeAttributeEnabled;
	}

	public void setTypeAttributeEnabled(boolean enabled) {
		typeAttributeEnabled = enabled;
	}

	public boolean isSizeAttributeEnabled() {
		return sizeAttributeEnabled;
	}

	public void setSizeAttributeEnabled(boolean enabled) {
		sizeAttributeEnabled = enabled;
	}

	public boolean isDateAttributeEnabled() {
		return dateAttributeEnabled;
	}

	public void setDateAttributeEnabled(boolean enabled) {
		dateAttributeEnabled = enabled;
	}
}
