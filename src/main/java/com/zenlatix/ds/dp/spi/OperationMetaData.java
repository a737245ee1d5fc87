package com.zenlatix.ds.dp.spi;

import com.zenlatix.ds.common.dp.OperationInfo;

/**
 * The description of an operation shown to clients: attributes "label", "description",
 * "base_name" (the name new components are given) and the parallel-stream and schema-editing flags.
 */
public class OperationMetaData {

	private final OperationInfo info;

	public OperationMetaData(OperationFactory factory, OperationContext context) {
		info = new OperationInfo(factory.getOperationName());
	}

	public OperationInfo getInfo() {
		return info;
	}

	public void setLabel(String label) {
		info.setStringAttribute("label", label); //$NON-NLS-1$
	}

	public void setDescription(String description) {
		info.setStringAttribute("description", description); //$NON-NLS-1$
	}

	public void setBaseName(String baseName) {
		info.setStringAttribute("base_name", baseName); //$NON-NLS-1$
	}

	/**
	 * Sets both the input and the output flag.
	 */
	public void setPSPSupported(boolean supported) {
		setInputPSPSupported(supported);
		setOutputPSPSupported(supported);
	}

	public void setInputPSPSupported(boolean supported) {
		info.setBooleanAttribute("input_psp_supported", supported); //$NON-NLS-1$
	}

	public void setOutputPSPSupported(boolean supported) {
		info.setBooleanAttribute("output_psp_supported", supported); //$NON-NLS-1$
	}

	public void setEditSchemaSupported(boolean supported) {
		info.setBooleanAttribute("edit_schema_supported", supported); //$NON-NLS-1$
	}
}
