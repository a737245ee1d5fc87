package com.zenlatix.ds.common.fw.memento;

import java.io.Serializable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The state of an object as an {@link Attributes} tree that is written to and read from XML; the
 * root element is named after the memento.
 */
public class MementoObject implements Serializable {

	private static final long serialVersionUID = 1L;

	private final Attributes attributes = new Attributes();

	public MementoObject() {
		this("memento");
	}

	public MementoObject(String name) {
		attributes.setTagName(name);
	}

	public Attributes getAttributes() {
		return attributes;
	}

	/** The root element of the state, made in doc but not added to it. */
	public Element serialize(Document doc) {
		return attributes.serialize(doc, null);
	}

	/** Replaces the state with the one element holds. */
	public void deserialize(Element element) {
		attributes.deserialize(element);
	}
}
