package com.zenlatix.ds.script.model;

import java.util.Properties;

/**
 * Calls one operation of an adapter module. Properties: "module", "operation", "input" (the
 * variable or component result passed in as the operation's main data), "input.KEY" (the one
 * passed in as its input KEY), "output" (the variable that receives the operation's main data),
 * "output.KEY" (the one that receives its output KEY); the operation's own settings are the
 * operation properties, each stored as "KEY::value" (for example "WSDL_RESOURCE::value"), where
 * ${name} takes a variable's value.
 */
public class DataProcessingCallComponent extends ProcessComponent {

	private final Properties operationProperties = new Properties();

	public DataProcessingCallComponent(String kind, String id, String name) {
		super(kind, id, name);
	}

	public String getModuleName() {
		return getProperty("module");
	}

	public String getOperationName() {
		return getProperty("operation");
	}

	public Properties getOperationProperties() {
		return this.operationProperties;
	}
}
