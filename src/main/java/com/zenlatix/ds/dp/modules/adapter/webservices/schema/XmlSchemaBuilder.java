/*
 * Turns a WSDL message into the text of a small XML Schema document. The schema holds one root
 * element, and its sequence holds one entry per message part, expanded from the Type trees in the
 * type map. generateSchema drives the whole walk. Each call resets the shared StringBuilder, and
 * the private build helpers append to it in strict open/close pairs.
 */
package com.zenlatix.ds.dp.modules.adapter.webservices.schema;

import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.wsdl.Message;
import javax.wsdl.Part;
import javax.xml.namespace.QName;

public class XmlSchemaBuilder {
	private final QName rootName;
	private final Message message;
	/**
	 * Looked up by a part's type or element QName; parts whose name is absent fall back to an
	 * empty Type.
	 */
	private final Map<QName, Type> typeMap;
	/**
	 * Keyed by namespace URI with the prefix as value, as the xmlns:prefix="uri" output shows.
	 */
	private final Map<String, String> namespaceMap;
	private final String tns;
	/**
	 * Replaced on every generateSchema call, so output from an earlier call never leaks into a
	 * later one.
	 */
	private StringBuilder builder;
	private final boolean appendPrefix;
	private final boolean generateAttribute;

	public XmlSchemaBuilder(QName rootName, Message message, Map<QName, Type> typeMap,
			Map<String, String> namespaceMap, String tns, boolean appendPrefix, boolean generateAttribute) {
		super();
		this.rootName = rootName;
		this.message = message;
		this.typeMap = typeMap;
		this.namespaceMap = namespaceMap;
		this.tns = tns;
		this.appendPrefix = appendPrefix;
		this.generateAttribute = generateAttribute;
	}

	public String generateSchema() {
		this.builder = new StringBuilder();
		buildHeader();
		buildStartRoot();

		// Only the root element gets xmlns set to the target namespace and, when prefixes are on,
		// the prefix declarations.
		buildStartElement(this.rootName, true, this.tns);
		List parts = this.message.getOrderedParts(null);
		buildStartSequence();
		for (Object obj : parts) {
			Part part = (Part) obj;
			buildPart(part);
		}
		buildEndSequence();
		buildEndElement();
		buildEndRoot();

		return this.builder.toString();
	}

	private void buildPart(Part part) {
		QName name;
		boolean element;

		// A type-based part becomes one element named after the part. An element-based part is
		// unwrapped, so each property of the element's type is emitted directly without a
		// part-named wrapper.
		if (part.getTypeName() != null) {
			name = part.getTypeName();
			element = false;
		} else {
			name = part.getElementName();
			element = true;
		}
		QName partName = new QName(part.getName());
		Type type = this.typeMap.get(name);
		// With an unknown name, a type-based part still yields an empty element named after the
		// part. An element-based part yields nothing, because the fallback has null properties.
		if (type == null) {
			type = new Type();
			type.setName(partName);
		}

		if (!element) {
			buildType(partName, type);
		} else if (type.getProperties() != null) {
			for (Type subType : type.getProperties())
				buildType(subType);
		}
	}

	private void buildType(Type type) {
		buildType(type.getName(), type);
	}

	/**
	 * Recurses depth-first through properties, so nesting in the output mirrors the Type tree. A
	 * childless type still gets an empty sequence inside its complexType.
	 */
	private void buildType(QName paramName, Type type) {
		buildStartElement(paramName);

		if ((type.getProperties() == null) || (type.getProperties().length == 0)) {
			buildEmptySequence();
		} else {
			buildStartSequence();
			for (Type subProperty : type.getProperties()) {
				buildType(subProperty);
			}
			buildEndSequence();
		}

		// Attributes are appended after the sequence, which is the order XML Schema requires
		// inside a complexType.
		if (generateAttribute) {
			if ((type.getAttributes() != null) && (type.getAttributes().length != 0)) {
				for (Attribute attribute : type.getAttributes()) {
					buildAttribute(attribute);
				}
			}
		}

		buildEndElement();
	}

	private void buildHeader() {
		this.builder
				.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
	}

	private void buildStartRoot() {
		this.builder
				.append("<xsd:schema elementFormDefault=\"qualified\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" targetNamespace=\""
						+ this.tns + "\">\n");
	}

	private void buildEndRoot() {
		this.builder.append("</xsd:schema>\n");
	}

	private void buildStartElement(QName name) {
		buildStartElement(name, false, null);
	}

	/**
	 * Always opens a complexType as well, so every call must be matched by buildEndElement.
	 */
	private void buildStartElement(QName name, boolean appendNamespaceDeclaration, String xmlns) {
		this.builder.append("<xsd:element name=\""
				+ SchemaUtil.getElementName(this.appendPrefix, this.namespaceMap, name) + "\"");
		if ((xmlns != null) && (xmlns.length() != 0)) {
			this.builder.append(" xmlns=\"" + xmlns + "\"");
		}
		// Declarations are written for every namespaceMap entry, whether or not any element uses
		// that prefix.
		if ((this.appendPrefix == true) && (appendNamespaceDeclaration == true)) {
			Set<Map.Entry<String, String>> entries = this.namespaceMap.entrySet();

			for (Map.Entry<String, String> entry : entries) {
				this.builder.append(" xmlns:" + entry.getValue() + "=\"" + entry.getKey() + "\"");
			}
		}

		this.builder.append(">\n");
		this.builder.append("<xsd:complexType>\n");
	}

	private void buildStartSequence() {
		this.builder.append("<xsd:sequence>\n");
	}

	private void buildEndSequence() {
		this.builder.append("</xsd:sequence>\n");
	}

	private void buildEmptySequence() {
		this.builder.append("<xsd:sequence/>\n");
	}

	/**
	 * Closes in reverse opening order: complexType first, then element.
	 */
	private void buildEndElement() {
		this.builder.append("</xsd:complexType>\n");
		this.builder.append("</xsd:element>\n");
	}

	private void buildAttribute(Attribute attribute) {
		this.builder.append("<xsd:attribute name=\"" + attribute.getName()
				+ "\" type=\"" + attribute.getTypeName() + "\"/>");
	}

}
