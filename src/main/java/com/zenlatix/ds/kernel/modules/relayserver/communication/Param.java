package com.zenlatix.ds.kernel.modules.relayserver.communication;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One named value of a command or result: a text, attributes and child params, in the order they
 * were added. On the wire a param is an XML element named after it.
 */
public class Param {

	private final String name;
	private String text;
	private final Map<String, String> attributes = new LinkedHashMap<String, String>();
	private final List<Param> params = new ArrayList<Param>();

	public Param(String name) {
		this(name, null);
	}

	public Param(String name, String text) {
		this.name = name;
		this.text = text;
	}

	public String getName() {
		return name;
	}

	/**
	 * The text, or "" when none was set.
	 */
	public String getText() {
		return text == null ? "" : text;
	}

	public void setText(String text) {
		this.text = text;
	}

	/**
	 * Sets an attribute and returns this param, for chaining. A null value is left out.
	 */
	public Param attr(String key, String value) {
		if (value != null) {
			attributes.put(key, value);
		}
		return this;
	}

	public String getAttr(String key) {
		return attributes.get(key);
	}

	public Map<String, String> getAttributes() {
		return attributes;
	}

	/**
	 * Adds a child with the given text and returns this param, for chaining.
	 */
	public Param param(String name, String text) {
		addParam(name, text);
		return this;
	}

	/**
	 * Adds an empty child and returns the child.
	 */
	public Param param(String name) {
		Param param = new Param(name);
		addParam(param);
		return param;
	}

	public void addParam(String name, String text) {
		addParam(new Param(name, text));
	}

	public void addParam(Param param) {
		params.add(param);
	}

	/**
	 * The first child of that name, or null.
	 */
	public Param getParam(String name) {
		for (Param param : params) {
			if (param.getName().equals(name)) {
				return param;
			}
		}
		return null;
	}

	public List<Param> getParams() {
		return params;
	}
}
