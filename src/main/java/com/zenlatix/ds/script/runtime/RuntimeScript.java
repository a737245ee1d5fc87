package com.zenlatix.ds.script.runtime;

import com.zenlatix.ds.common.script.ScriptException;
import com.zenlatix.ds.common.script.ScriptPK;
import com.zenlatix.ds.script.model.ProcessComponent;
import com.zenlatix.ds.script.model.Script;
import com.zenlatix.ds.script.model.Type;
import com.zenlatix.ds.script.model.Variable;

import com.zenlatix.ds.common.xmlfw.XmlFrameworkUtil;
import com.zenlatix.ds.common.xmlfw.table.Row;
import com.zenlatix.ds.common.xmlfw.table.TableData;
import com.zenlatix.ds.common.xmlfw.table.TableDataTypeUtil;
import com.zenlatix.ds.common.xmlfw.table.TableRowIterator;
import com.zenlatix.ds.xmlfw.DataParserFactory;
import com.zenlatix.ds.xmlfw.table.MemoryTableData;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One run of a script: its variables and the results components pass on, over the runtime
 * components built from the script model. Load a new one for each run.
 */
public class RuntimeScript {

	private static final Pattern REFERENCE = Pattern.compile("\\$\\{([^}]+)\\}");

	private final ScriptPK scriptPK;
	private final Script script;
	private final List<RuntimeComponent> flow;
	private final Map<String, Object> variables = Collections.synchronizedMap(new HashMap<String, Object>());
	private final Map<String, Object> results = Collections.synchronizedMap(new HashMap<String, Object>());

	public RuntimeScript(ScriptPK scriptPK, Script script) throws ScriptException {
		this.scriptPK = scriptPK;
		this.script = script;
		this.flow = RuntimeComponent.createFlow(script.getFlow());
	}

	public ScriptPK getScriptPK() {
		return this.scriptPK;
	}

	public Script getScript() {
		return this.script;
	}

	/**
	 * Checks and sets the input variables, then runs the flow. A value for an input variable that
	 * does not fit its type refuses the run before it starts; names that are no input variable are
	 * ignored. A failing component ends the run with exit status 1 and the failure. An xml output
	 * variable that holds table data goes out as its document.
	 */
	public ScriptOutput execute(RuntimeContext ctx, Map<?, ?> input) throws ScriptException {
		for (Variable v : script.getVariables()) {
			Object value = (input != null && v.isInputParam() && input.containsKey(v.getName())) ? input.get(v.getName()) : v.getInitialValue();
			try {
				variables.put(v.getName(), v.getType().convert(value));
			} catch (IllegalArgumentException e) {
				throw new ScriptException(Messages.getString("RuntimeScript.invalidInput", v.getName(), e.getMessage()), e);
			}
		}
		ctx.scriptStart(this);
		Throwable failure = null;
		try {
			RuntimeComponent.runFlow(ctx, this, flow);
		} catch (ComponentFailedException | InterruptedException e) {
			failure = e;
		}
		Map<String, Object> output = new HashMap<String, Object>();
		for (Variable v : script.getVariables()) {
			if (v.isOutputParam()) {
				Object value = variables.get(v.getName());
				try {
					output.put(v.getName(), (value instanceof TableData) ? XmlFrameworkUtil.toDocument(value) : value);
				} catch (Exception e) {
					failure = (failure == null) ? e : failure;
				}
			}
		}
		ScriptOutput scriptOutput = new ScriptOutput(failure == null ? 0 : 1, output, failure);
		ctx.scriptEnded(scriptOutput);
		return scriptOutput;
	}

	public Object getVariable(String name) {
		return variables.get(name);
	}

	public void setVariable(RuntimeContext ctx, String name, Object value) throws ScriptException {
		Variable v = script.getVariable(name);
		if (v == null) {
			throw new ScriptException(Messages.getString("RuntimeScript.unknownVariable", name));
		}
		Object converted = v.getType().convert(value);
		variables.put(name, converted);
		ctx.variableSet(name, name, converted);
	}

	public void setResult(String componentName, Object data) {
		results.put(componentName, data);
	}

	/**
	 * A variable's value, else the result of the component of that name ("name:key" reads the
	 * output key of the component).
	 */
	public Object getData(String name) {
		if (name == null) {
			return null;
		}
		if (script.getVariable(name) != null) {
			return variables.get(name);
		}
		return results.get(name);
	}

	/**
	 * Replaces each ${name} with the value of that variable or component result ("" for null; an
	 * XML document, table data, and the XML bytes of an xml variable, as its XML text).
	 */
	public String resolve(String text) {
		if (text == null) {
			return null;
		}
		Matcher m = REFERENCE.matcher(text);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			Object value = getData(m.group(1));
			Variable v = script.getVariable(m.group(1));
			if (v != null && v.getType() == Type.XML && value instanceof byte[]) {
				try {
					value = XmlFrameworkUtil.toDocument(value);
				} catch (Exception e) {
					throw new IllegalArgumentException(e.getMessage(), e);
				}
			}
			m.appendReplacement(sb, Matcher.quoteReplacement(value == null ? "" : (String) Type.STRING.convert(value)));
		}
		m.appendTail(sb);
		return sb.toString();
	}

	void setOutput(RuntimeContext ctx, ProcessComponent model, Object data) throws ScriptException {
		setResult(model.getName(), data);
		if (model.getProperty("output") != null) {
			setVariable(ctx, model.getProperty("output"), data);
		}
	}

	static int intProperty(ProcessComponent model, String key, int defaultValue) {
		String value = model.getProperty(key);
		return (value == null) ? defaultValue : Integer.parseInt(value.trim());
	}

	/**
	 * The records of data: a list or array as is, a text a line each, table data (an adapter's
	 * result) a row each, as the list of its columns' text.
	 */
	static List<?> records(Object data) throws Exception {
		if (data instanceof List) {
			return (List<?>) data;
		}
		if (data instanceof Object[]) {
			return Arrays.asList((Object[]) data);
		}
		if (data == null) {
			return Collections.emptyList();
		}
		if (data instanceof CharSequence) {
			return Arrays.asList(data.toString().split("\\r?\\n"));
		}
		List<List<String>> rows = new ArrayList<List<String>>();
		try (TableRowIterator i = DataParserFactory.newTableRowIterator(data)) {
			while (i.hasNext()) {
				Row row = i.next();
				List<String> columns = new ArrayList<String>();
				for (int c = 0; c < row.getColumnCount(); c++) {
					columns.add(row.getColumn(c).getStringValue());
				}
				rows.add(columns);
			}
		}
		return rows;
	}

	/**
	 * Records as table data, a row each, as wide as the first record; the first record's values
	 * give the column types (an Integer int, a BigDecimal decimal, else string, holding each
	 * value's text).
	 */
	static MemoryTableData table(List<?> records) {
		int[] types = new int[records.isEmpty() ? 0 : columns(records.get(0)).size()];
		List<Object[]> rows = new ArrayList<Object[]>();
		for (Object record : records) {
			Object[] row = Arrays.copyOf(columns(record).toArray(), types.length);
			for (int c = 0; c < row.length; c++) {
				if (rows.isEmpty()) {
					types[c] = (row[c] instanceof Integer) ? TableDataTypeUtil.INT : (row[c] instanceof BigDecimal) ? TableDataTypeUtil.DECIMAL : TableDataTypeUtil.STRING;
				}
				row[c] = (types[c] == TableDataTypeUtil.STRING && row[c] != null) ? TableDataTypeUtil.toString(row[c]) : row[c];
			}
			rows.add(row);
		}
		return new MemoryTableData(types, rows);
	}

	static List<?> columns(Object record) {
		if (record instanceof List) {
			return (List<?>) record;
		}
		if (record instanceof Object[]) {
			return Arrays.asList((Object[]) record);
		}
		return Arrays.asList(String.valueOf(record).split(",", -1));
	}

	static Object column(Object record, int index) {
		List<?> columns = columns(record);
		return (index < columns.size()) ? columns.get(index) : null;
	}

	/**
	 * Numbers by value when both read as numbers, else as text; null first.
	 */
	static int compare(Object a, Object b) {
		if (a == null || b == null) {
			return (a == null) ? ((b == null) ? 0 : -1) : 1;
		}
		try {
			return new BigDecimal(a.toString().trim()).compareTo(new BigDecimal(b.toString().trim()));
		} catch (NumberFormatException e) {
			return a.toString().compareTo(b.toString());
		}
	}
}
