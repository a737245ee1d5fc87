/*
 * Reads and writes the XML form of script components and their nested flows, recursively. read
 * builds the component, as a DataProcessingCallComponent or VariableProcessingComponent for their
 * kinds and a plain one otherwise, and calls readFlow for each flow child; readFlow in turn calls
 * read for each component child. write and writeFlow descend the same way. Properties keep the
 * order in which they were read or set, so they are written back in that order.
 */
package com.zenlatix.ds.script.model;

import com.zenlatix.ds.common.fw.memento.Attributes;
import com.zenlatix.ds.common.fw.memento.MementoObject;
import com.zenlatix.ds.common.fw.xml.XMLUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.w3c.dom.Element;

/**
 * One component of a script flow. Its kind names the runtime component that runs it (e.g.
 * "Branch" for RuntimeBranch); properties hold its settings, flows its nested blocks.
 * Stored as {@code <component kind id name><property key>..</property><attributes>..</attributes><flow ..>..</flow></component>}.
 */
public class ProcessComponent {

	private final String kind;
	private final String id;
	private final String name;
	/**
	 * Insertion-ordered: setProperty on an existing key replaces its value but keeps its place.
	 */
	private final Map<String, String> properties = new LinkedHashMap<String, String>();
	private final List<Flow> flows = new ArrayList<Flow>();
	/**
	 * Read from an attributes child element; write leaves that element out while it holds no keys.
	 */
	private final MementoObject attributes = new MementoObject("attributes");

	public ProcessComponent(String kind, String id, String name) {
		this.kind = kind;
		this.id = id;
		this.name = name;
	}

	public String getKind() {
		return this.kind;
	}

	public String getID() {
		return this.id;
	}

	public String getName() {
		return this.name;
	}

	public String getProperty(String key) {
		return this.properties.get(key);
	}

	public Set<String> getPropertyNames() {
		return this.properties.keySet();
	}

	public void setProperty(String key, String value) {
		this.properties.put(key, value);
	}

	/**
	 * Free attributes of the component (editor state such as its index), kept with it.
	 */
	public Attributes getAttributes() {
		return this.attributes.getAttributes();
	}

	/**
	 * The component's settings as attributes: each property, and the operation properties under
	 * "operationProperties". A copy: changing it changes nothing.
	 */
	public Attributes getBaseAttributes() {
		Attributes base = new Attributes();
		for (Map.Entry<String, String> p : properties.entrySet()) {
			base.setString(p.getKey(), p.getValue());
		}
		if (this instanceof DataProcessingCallComponent) {
			base.setProperties("operationProperties", ((DataProcessingCallComponent) this).getOperationProperties());
		}
		return base;
	}

	public List<Flow> getFlows() {
		return this.flows;
	}

	/**
	 * The first flow whose label matches wins when labels repeat; returns null when none matches.
	 */
	public Flow getFlow(String label) {
		for (Flow flow : flows) {
			if (flow.getLabel().equals(label)) {
				return flow;
			}
		}
		return null;
	}

	static ProcessComponent read(Element e) throws ScriptModelException {
		String kind = e.getAttribute("kind");
		ProcessComponent c;
		// Both call kinds share one class, which keeps the kind string so write puts it back
		// unchanged.
		if ("DataProcessingCall".equals(kind) || "ForeachDataProcessingCall".equals(kind)) {
			c = new DataProcessingCallComponent(kind, e.getAttribute("id"), e.getAttribute("name"));
		} else if ("VariableProcessing".equals(kind)) {
			// The constructor sets processor to VariableMapper; a stored processor property read
			// below replaces it.
			c = new VariableProcessingComponent(e.getAttribute("id"), e.getAttribute("name"));
		} else {
			c = new ProcessComponent(kind, e.getAttribute("id"), e.getAttribute("name"));
		}
		// Children are handled in document order and unknown tags are ignored. DOM getAttribute
		// gives the empty string for a missing key or id.
		for (Element child : XMLUtil.getChildElements(e)) {
			if ("property".equals(child.getTagName())) {
				c.setProperty(child.getAttribute("key"), XMLUtil.getConcatenatedValue(child));
			} else if ("flow".equals(child.getTagName())) {
				// Recursion follows the XML nesting, so a loop inside a branch becomes a flow
				// within a component within a flow.
				c.flows.add(readFlow(child));
			} else if ("attributes".equals(child.getTagName())) {
				c.attributes.deserialize(child);
			} else if ("operationProperty".equals(child.getTagName()) && c instanceof DataProcessingCallComponent) {
				((DataProcessingCallComponent) c).getOperationProperties().setProperty(child.getAttribute("key"), XMLUtil.getConcatenatedValue(child));
			}
		}
		return c;
	}

	static Flow readFlow(Element e) throws ScriptModelException {
		Conditional condition = null;
		Element ce = XMLUtil.getChildElementByTagName(e, "condition");
		if (ce != null) {
			Properties args = new Properties();
			// Each child of condition becomes one argument keyed by its name attribute; a repeated
			// name keeps the last value.
			for (Element arg : XMLUtil.getChildElements(ce)) {
				args.setProperty(arg.getAttribute("name"), XMLUtil.getConcatenatedValue(arg));
			}
			condition = new Conditional(ce.getAttribute("model"), ce.getAttribute("code"), args);
		}
		Flow flow = new Flow(e.getAttribute("label"), condition);
		// Only component children count here; the condition element was handled above.
		for (Element child : XMLUtil.getChildElements(e)) {
			if ("component".equals(child.getTagName())) {
				flow.getComponents().add(read(child));
			}
		}
		return flow;
	}

	/**
	 * Writes properties, operation properties, attributes, then flows; read accepts these children
	 * in any order.
	 */
	void write(Element parent) {
		Element e = XMLUtil.appendNewElement(parent, "component");
		e.setAttribute("kind", kind);
		e.setAttribute("id", id);
		e.setAttribute("name", name);
		for (Map.Entry<String, String> p : properties.entrySet()) {
			XMLUtil.appendNewElement(e, "property", "key", p.getKey(), p.getValue());
		}
		if (this instanceof DataProcessingCallComponent) {
			Properties op = ((DataProcessingCallComponent) this).getOperationProperties();
			// The keys of stringPropertyNames have no fixed order, so operationProperty elements
			// may come out in any order.
			for (String key : op.stringPropertyNames()) {
				XMLUtil.appendNewElement(e, "operationProperty", "key", key, op.getProperty(key));
			}
		}
		// An empty attribute set is left out, and reading a component without the element leaves
		// its attributes empty too.
		if (!getAttributes().keySet().isEmpty()) {
			e.appendChild(attributes.serialize(e.getOwnerDocument()));
		}
		for (Flow flow : flows) {
			writeFlow(e, flow);
		}
	}

	static void writeFlow(Element parent, Flow flow) {
		Element e = XMLUtil.appendNewElement(parent, "flow");
		e.setAttribute("label", flow.getLabel());
		Conditional condition = flow.getCondition();
		if (condition != null) {
			Element ce = XMLUtil.appendNewElement(e, "condition");
			ce.setAttribute("model", condition.getModel());
			ce.setAttribute("code", condition.getCode());
			for (String key : condition.getArgs().stringPropertyNames()) {
				XMLUtil.appendNewElement(ce, "arg", "name", key, condition.getArgs().getProperty(key));
			}
		}
		for (ProcessComponent c : flow.getComponents()) {
			c.write(e);
		}
	}
}
