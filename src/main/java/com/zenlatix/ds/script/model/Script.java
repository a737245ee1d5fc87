/*
 * Holds a script's name, version, variables, main flow and free attributes, and turns it into XML
 * and back. deserialize reads the root element and hands its flow element to
 * ProcessComponent.readFlow. serialize writes the variables and attributes, then calls
 * ProcessComponent.writeFlow. getComponents flattens the nested flows, and compile walks that list
 * to check that each kind resolves to a runtime class.
 */
package com.zenlatix.ds.script.model;

import com.zenlatix.ds.common.fw.memento.Attributes;
import com.zenlatix.ds.common.fw.memento.MementoObject;
import com.zenlatix.ds.common.fw.xml.XMLException;
import com.zenlatix.ds.common.fw.xml.XMLUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A script: its variables and the flow of components run from start to end. Stored as
 * {@code <script name version><variable name type input output value/>..<flow>..</flow></script>}.
 */
public class Script {

	private String name = "";
	/**
	 * Kept when the stored root has no version attribute.
	 */
	private String version = "1";
	private final List<Variable> variables = new ArrayList<Variable>();
	/**
	 * A new script starts with an empty main flow; deserialize replaces it, and the last flow
	 * element wins if there are several.
	 */
	private Flow flow = new Flow("main", null);
	private final MementoObject attributes = new MementoObject("attributes");

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getVersion() {
		return this.version;
	}

	/**
	 * Free attributes of the script (such as its "state"), kept with it.
	 */
	public Attributes getAttributes() {
		return this.attributes.getAttributes();
	}

	public List<Variable> getVariables() {
		return this.variables;
	}

	/**
	 * Returns the first variable with that name, or null.
	 */
	public Variable getVariable(String name) {
		for (Variable v : variables) {
			if (v.getName().equals(name)) {
				return v;
			}
		}
		return null;
	}

	public Flow getFlow() {
		return this.flow;
	}

	/**
	 * Every component of the script, nested ones included, in document order.
	 */
	public List<ProcessComponent> getComponents() {
		List<ProcessComponent> list = new ArrayList<ProcessComponent>();
		collect(flow, list);
		return list;
	}

	/**
	 * Pre-order: a component comes before the components of its flows, so a Branch with two cases
	 * of one component each gives Branch, then the first case's component, then the second's.
	 */
	private static void collect(Flow flow, List<ProcessComponent> list) {
		for (ProcessComponent c : flow.getComponents()) {
			list.add(c);
			for (Flow f : c.getFlows()) {
				collect(f, list);
			}
		}
	}

	/**
	 * Checks that a runtime component exists for every component's kind.
	 */
	public CompileResult compile(String id) {
		StringBuilder log = new StringBuilder();
		for (ProcessComponent c : getComponents()) {
			try {
				// The class name is built from the kind, so kind Branch needs the class
				// RuntimeBranch in the runtime package.
				Class.forName("com.zenlatix.ds.script.runtime.Runtime" + c.getKind());
			} catch (ClassNotFoundException e) {
				log.append(Messages.getString("Script.unknownKind", id, c.getName(), c.getKind())).append('\n');
			}
		}
		// The status is 0 when every kind resolved and 1 otherwise, and the log holds one line per
		// unknown component.
		return new CompileResult(log.length() == 0 ? 0 : 1, log.toString(), null);
	}

	public static Script deserialize(InputStream in) throws IOException, ScriptModelException {
		try {
			Element root = XMLUtil.parseStream(in).getDocumentElement();
			Script script = new Script();
			script.name = root.getAttribute("name");
			if (root.hasAttribute("version")) {
				script.version = root.getAttribute("version");
			}
			for (Element e : XMLUtil.getChildElements(root)) {
				if ("variable".equals(e.getTagName())) {
					// An unknown type aborts with ScriptModelException. A missing or non-true
					// input or output flag reads as false, and a missing value attribute gives
					// null, not the empty string.
					script.variables.add(new Variable(e.getAttribute("name"), Type.forName(e.getAttribute("type")),
							Boolean.parseBoolean(e.getAttribute("input")), Boolean.parseBoolean(e.getAttribute("output")),
							e.hasAttribute("value") ? e.getAttribute("value") : null));
				} else if ("flow".equals(e.getTagName())) {
					script.flow = ProcessComponent.readFlow(e);
				} else if ("attributes".equals(e.getTagName())) {
					script.attributes.deserialize(e);
				}
			}
			return script;
		} catch (XMLException e) {
			throw new ScriptModelException(e);
		}
	}

	public void serialize(OutputStream out) throws IOException, ScriptModelException {
		try {
			Document doc = XMLUtil.createDocument();
			Element root = XMLUtil.appendNewElement(doc, "script");
			root.setAttribute("name", name);
			root.setAttribute("version", version);
			for (Variable v : variables) {
				Element e = XMLUtil.appendNewElement(root, "variable");
				e.setAttribute("name", v.getName());
				e.setAttribute("type", v.getType().getName());
				e.setAttribute("input", String.valueOf(v.isInputParam()));
				e.setAttribute("output", String.valueOf(v.isOutputParam()));
				if (v.getInitialValue() != null) {
					e.setAttribute("value", v.getInitialValue());
				}
			}
			// Attributes are written before the flow; deserialize accepts either order.
			if (!getAttributes().keySet().isEmpty()) {
				root.appendChild(attributes.serialize(doc));
			}
			ProcessComponent.writeFlow(root, flow);
			XMLUtil.print(out, doc);
		} catch (XMLException e) {
			throw new ScriptModelException(e);
		}
	}
}
