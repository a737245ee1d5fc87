/*
 * Mutable tree node for a schema type, holding a name, a type name, child types as properties, and
 * attributes. The default constructor starts both arrays as shared zero-length arrays, so callers
 * can loop over them without null checks unless a setter stores null.
 */
package com.zenlatix.ds.dp.modules.adapter.webservices.schema;

import java.util.Arrays;

import javax.xml.namespace.QName;

public class Type {
	private QName _name;
	private QName _typeName;

	/**
	 * Zero-length, so sharing one instance across every new Type exposes no element that could be
	 * changed.
	 */
	private static final Type[] EMPTY_PROPERTY_ARRAY = {};
	private Type[] _properties;

	private static final Attribute[] EMPTY_ATTRIBUTE_ARRAY = {};
	private Attribute[] _attributes ;

	public Type() {
		this._properties = EMPTY_PROPERTY_ARRAY;
		this._attributes = EMPTY_ATTRIBUTE_ARRAY;
	}

	public QName getName() {
		return this._name;
	}

	public void setName(QName name) {
		this._name = name;
	}

	public QName getTypeName() {
		return this._typeName;
	}

	public void setTypeName(QName typeName) {
		this._typeName = typeName;
	}

	public Type[] getProperties() {
		return this._properties;
	}

	public void setProperties(Type[] properties) {
		this._properties = properties;
	}

	/**
	 * Null and empty both count as simple, so a node that has only attributes is still simple.
	 */
	public boolean isSimpleType() {
		return this._properties == null || _properties.length == 0;
	}

	public Attribute[] getAttributes() {
		return this._attributes;
	}

	public void setAttributes(Attribute[] attributes) {
		this._attributes = attributes;
	}

	public String toString() {
		StringBuilder buffer = new StringBuilder();
		buffer.append("Type[");
		buffer.append("_name = ").append(this._name);
		buffer.append(", _typeName = ").append(this._typeName);
		// A null array prints as the word null; otherwise each child's toString runs, so the whole
		// subtree is printed recursively.
		if (this._properties == null) {
			buffer.append(", _properties = ").append("null");
		} else {
			buffer.append(", _properties = ").append(Arrays.asList(this._properties).toString());
		}

		if (this._attributes == null) {
			buffer.append(", _attributes = ").append("null");
		} else {
			buffer.append(", _attributes = ").append(Arrays.asList(this._attributes).toString());
		}

		buffer.append("]");
		return buffer.toString();
	}
}
