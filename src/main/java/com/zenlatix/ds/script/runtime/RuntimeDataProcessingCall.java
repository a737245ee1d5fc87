package com.zenlatix.ds.script.runtime;

import com.zenlatix.ds.common.dp.connection.DataProcessingConnection;
import com.zenlatix.ds.common.dp.connection.DataProcessingOperation;
import com.zenlatix.ds.script.model.DataProcessingCallComponent;
import com.zenlatix.ds.script.model.ProcessComponent;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs one adapter operation through the run's data processing connection, in the run's
 * transaction. Each property "resource.NAME" binds the resource NAME of the run to the global
 * resource pool it names. The operation properties (${var} resolved) configure the operation; the
 * data named by "input" goes in as its main data; its main data comes back as this component's
 * result and, with "output", into that variable.
 */
public class RuntimeDataProcessingCall extends RuntimeComponent {

	static final String MAIN_DATA = "main_data";

	public RuntimeDataProcessingCall(ProcessComponent model) {
		super(model);
	}

	public String getModuleName() {
		return ((DataProcessingCallComponent) model).getModuleName();
	}

	public String getOperationName() {
		return ((DataProcessingCallComponent) model).getOperationName();
	}

	@Override
	protected void execute(RuntimeContext ctx, RuntimeScript script) throws Exception {
		DataProcessingConnection conn = ctx.getDataProcessingConnection();
		ctx.beginTransaction(0);
		for (String key : model.getPropertyNames()) {
			if (key.startsWith("resource.") && !conn.isResourceInitialized(ctx.getExecutionID(), key.substring(9))) {
				conn.initResource(ctx.getExecutionID(), key.substring(9), model.getProperty(key));
			}
		}
		Map<String, String> properties = new HashMap<String, String>();
		Map<Object, Object> operationProperties = ((DataProcessingCallComponent) model).getOperationProperties();
		for (Map.Entry<Object, Object> e : operationProperties.entrySet()) {
			properties.put((String) e.getKey(), script.resolve((String) e.getValue()));
		}
		DataProcessingOperation operation = conn.createOperation(ctx.getExecutionID(), getModuleName(), getOperationName(), properties);
		try {
			Map<String, Object> input = new HashMap<String, Object>();
			if (model.getProperty("input") != null) {
				input.put(MAIN_DATA, script.getData(model.getProperty("input")));
			}
			Map output = operation.execute(input);
			Object data = (output != null) ? output.get(MAIN_DATA) : null;
			script.setResult(getName(), data);
			if (model.getProperty("output") != null) {
				script.setVariable(ctx, model.getProperty("output"), data);
			}
		} finally {
			operation.close();
		}
	}
}
