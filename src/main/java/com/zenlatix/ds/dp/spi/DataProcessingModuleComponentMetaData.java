package com.zenlatix.ds.dp.spi;

import com.zenlatix.ds.common.dp.DataProcessingModuleInfo;

/**
 * The description of a module shown to clients: attributes "label", "category" and "visible"
 * (true unless set otherwise), and the module's message codes.
 */
public class DataProcessingModuleComponentMetaData {

	private final DataProcessingModuleInfo info;
	private final DataProcessingModuleComponentMessageCodeDefinition messageCodeDefinition = new DataProcessingModuleComponentMessageCodeDefinition();

	public DataProcessingModuleComponentMetaData(DataProcessingModuleComponent component, DataProcessingModuleContext context) {
		info = new DataProcessingModuleInfo(context == null ? null : context.getModuleName());
		info.setBooleanAttribute("visible", true); //$NON-NLS-1$
	}

	public DataProcessingModuleInfo getInfo() {
		return info;
	}

	public void setLabel(String label) {
		info.setStringAttribute("label", label); //$NON-NLS-1$
	}

	public void setCategory(String category) {
		info.setStringAttribute("category", category); //$NON-NLS-1$
	}

	public void setVisible(boolean visible) {
		info.setBooleanAttribute("visible", visible); //$NON-NLS-1$
	}

	public DataProcessingModuleComponentMessageCodeDefinition getMessageCodeDefinition() {
		return messageCodeDefinition;
	}
}
