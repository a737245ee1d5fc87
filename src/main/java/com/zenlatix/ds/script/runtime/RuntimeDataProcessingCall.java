package com.zenlatix.ds.script.runtime;

import com.zenlatix.ds.common.dp.connection.DataProcessingConnection;
import com.zenlatix.ds.common.dp.connection.DataProcessingOperation;
import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.common.xmlfw.StructuredData;
import com.zenlatix.ds.script.model.DataProcessingCallComponent;
import com.zenlatix.ds.script.model.ProcessComponent;
import com.zenlatix.ds.script.model.Type;
import com.zenlatix.ds.script.model.Variable;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Runs one adapter operation through the run's data processing connection, in the run's
 * transaction. Each property "resource.NAME" binds the resource NAME of the run to the global
 * resource pool it names. The operation properties, stored as "KEY::value" (${var} resolved),
 * configure the operation. The data named by "input" (a variable, a component's result or its
 * output "name:key") goes in as its main data, the data named by "input.KEY" as its input KEY. Its
 * main data comes back as this component's result and, with "output", into that variable; each
 * output KEY as the result "NAME:KEY" and, with "output.KEY", into that variable. Table or XML
 * data set into a string variable is its XML text.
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
		DataProcessingOperation operation = createOperation(ctx, script, model);
		try {
			setOutput(ctx, script, model, operation.execute(getInput(script, model)));
		} finally {
			operation.close();
		}
	}

	static DataProcessingOperation createOperation(RuntimeContext ctx, RuntimeScript script, ProcessComponent model) throws Exception {
		DataProcessingConnection conn = ctx.getDataProcessingConnection();
		ctx.beginTransaction(0);
		for (String key : model.getPropertyNames()) {
			if (key.startsWith("resource.") && !conn.isResourceInitialized(ctx.getExecutionID(), key.substring(9))) {
				conn.initResource(ctx.getExecutionID(), key.substring(9), model.getProperty(key));
			}
		}
		DataProcessingCallComponent call = (DataProcessingCallComponent) model;
		Map<String, String> properties = new HashMap<String, String>();
		for (Map.Entry<Object, Object> e : call.getOperationProperties().entrySet()) {
			properties.put((String) e.getKey(), script.resolve((String) e.getValue()));
		}
		return conn.createOperation(ctx.getExecutionID(), call.getModuleName(), call.getOperationName(), properties);
	}

	static Map<String, Object> getInput(RuntimeScript script, ProcessComponent model) {
		Map<String, Object> input = new HashMap<String, Object>();
		for (String key : model.getPropertyNames()) {
			if (key.equals("input") || key.startsWith("input.")) {
				input.put(key.equals("input") ? MAIN_DATA : key.substring(6), script.getData(model.getProperty(key)));
			}
		}
		return input;
	}

	static void setOutput(RuntimeContext ctx, RuntimeScript script, ProcessComponent model, Map<?, ?> output) throws Exception {
		Map<?, ?> data = (output != null) ? output : Collections.emptyMap();
		script.setResult(model.getName(), data.get(MAIN_DATA));
		for (Map.Entry<?, ?> e : data.entrySet()) {
			script.setResult(model.getName() + ':' + e.getKey(), e.getValue());
		}
		for (String key : model.getPropertyNames()) {
			if (key.equals("output") || key.startsWith("output.")) {
				String name = model.getProperty(key);
				Object value = data.get(key.equals("output") ? MAIN_DATA : key.substring(7));
				Variable v = script.getScript().getVariable(name);
				if (value instanceof StructuredData && v != null && v.getType() == Type.STRING) {
					value = XMLUtil.toString(((StructuredData) value).getXmlDocument());
				}
				script.setVariable(ctx, name, value);
			}
		}
	}
}
