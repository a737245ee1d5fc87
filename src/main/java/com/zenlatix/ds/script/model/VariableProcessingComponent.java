package com.zenlatix.ds.script.model;

/**
 * Sets variables. The processor is "VariableMapper"; its model holds one assignment a line,
 * {@code name=value}, where ${other} in the value takes another variable's value.
 */
public class VariableProcessingComponent extends ProcessComponent {

	public VariableProcessingComponent(String id, String name) {
		super("VariableProcessing", id, name);
		setProperty("processor", "VariableMapper");
	}

	public String getProcessorName() {
		return getProperty("processor");
	}

	public String getModel() {
		return getProperty("model");
	}

	public void setModel(String model) {
		setProperty("model", model);
	}
}
