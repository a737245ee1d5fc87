/*
 * Compiles WSDL schema fragments with XMLBeans and flattens the compiled types into a name-keyed
 * map of simple Type trees. Global element types come first, then global types. Each one is
 * expanded recursively through its properties, and a stack of ancestors cuts off recursive type
 * definitions. The resulting map preserves insertion order.
 */
package com.zenlatix.ds.dp.modules.adapter.webservices.schema;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaGlobalElement;
import org.apache.xmlbeans.SchemaProperty;
import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.SchemaTypeLoader;
import org.apache.xmlbeans.SchemaTypeSystem;
import org.apache.xmlbeans.XmlBeans;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;

public class XmlSchemaConverter {
	private static final QName XMLSCHEMA_QNAME = new QName(
			"http://www.w3.org/2001/XMLSchema", "schema");

	public static Map<QName, Type> xmlSchemaConvert(XmlObject[] xmlObjects)
			throws Exception {
		List<SchemaType> stypes = compileSchema(xmlObjects);
		return convertToMap(stypes);
	}

	/**
	 * Throws if compilation fails. Remote schema imports may be fetched because URL downloads are
	 * enabled.
	 */
	private static List<SchemaType> compileSchema(XmlObject[] xmlObjects)
			throws Exception {
		SchemaTypeLoader soapencSchemaLoader = getSoapencSchemaLoader();
		XmlOptions options = new XmlOptions();
		options.setCompileDownloadUrls();

		SchemaTypeSystem system = XmlBeans.compileXsd(xmlObjects,
				soapencSchemaLoader, options);

		// If a global element uses a named global type, that type appears twice. The later put in
		// convertToMap replaces the value but keeps the key's first position in the LinkedHashMap.
		List schemaTypeList = new ArrayList();
		SchemaGlobalElement[] tops = system.globalElements();
		for (SchemaGlobalElement top : tops) {
			schemaTypeList.add(top.getType());
		}
		schemaTypeList.addAll(Arrays.asList(system.globalTypes()));
		return schemaTypeList;
	}

	/**
	 * Loads soapenc.xsd from this class's package so schemas that reference SOAP encoding types
	 * can compile.
	 */
	private static SchemaTypeLoader getSoapencSchemaLoader() throws XmlException,
			IOException {
		XmlObject soapencSchema = XmlObject.Factory
				.parse(XmlSchemaConverter.class
						.getResourceAsStream("soapenc.xsd"));
		return XmlBeans
				.loadXsd(new XmlObject[] { soapencSchema });
	}

	private static Map<QName, Type> convertToMap(List<SchemaType> stypes) {
		Map typeMap = new LinkedHashMap();
		for (SchemaType stype : stypes) {
			QName name = getName(stype);
			Type type = generateType(stype, name, new Stack());
			type.setName(name);
			// The key is the name set by generateType, which is the same QName as the Type's name.
			typeMap.put(type.getTypeName(), type);
		}
		return typeMap;
	}

	/**
	 * An anonymous type has no name, so it takes the name of the element or attribute that
	 * contains it.
	 */
	private static QName getName(SchemaType type) {
		QName name = null;
		if (type.getName() != null)
			name = type.getName();
		else {
			name = type.getContainerField().getName();
		}
		return name;
	}

	private static Type generateType(SchemaType type, QName name, Stack stack) {
		Type nodeType = new Type();
		nodeType.setTypeName(name);

		SchemaProperty[] properties = type.getProperties();
		// A type with no properties returns here, before the stack is touched, with null
		// properties and attributes.
		if (properties.length == 0)
			return nodeType;

		List _properties = new ArrayList();
		List _attributes = new ArrayList();
		// The stack holds the types currently being expanded on this path. The matching pop keeps
		// siblings from seeing each other as ancestors.
		stack.push(type);
		for (SchemaProperty property : properties) {
			QName pName = property.getName();
			if (!(property.isAttribute())) {
				// A property named xsd:schema, such as one from a schema-typed wildcard holder, is
				// dropped.
				if (XMLSCHEMA_QNAME.equals(pName)) {
					continue;
				}

				Type pType;
				// Example: type A has a child c of type A. When A expands c, A is already on the
				// stack, so c becomes an empty Type with only a name, and the recursion ends
				// there.
				if (!(isCircularreferenced(property, stack))) {
					pType = generateType(property.getType(), pName, stack);
					pType.setName(pName);
				} else {
					pType = new Type();
					pType.setName(pName);
				}
				_properties.add(pType);
			} else {
				// Only the local name is kept. The attribute's namespace and type are not recorded
				// here.
				Attribute attribute = new Attribute(pName.getLocalPart());
				_attributes.add(attribute);
			}
		}
		stack.pop();
		nodeType.setProperties((Type[]) _properties.toArray(new Type[0]));
		nodeType.setAttributes((Attribute[]) _attributes
				.toArray(new Attribute[0]));
		return nodeType;
	}

	private static boolean isCircularreferenced(SchemaProperty property,
			Stack stack) {
		return stack.contains(property.getType());
	}
}
