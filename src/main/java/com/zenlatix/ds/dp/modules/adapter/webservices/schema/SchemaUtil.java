package com.zenlatix.ds.dp.modules.adapter.webservices.schema;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.XmlObject;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Schema helpers shared by the resource, the schema builders and the operation.
 */
public class SchemaUtil {

	public static final QName XSD = new QName("http://www.w3.org/2001/XMLSchema", "", "xsd");
	public static final QName XSI = new QName("http://www.w3.org/2001/XMLSchema-instance", "", "xsi");

	private static final String WSDL_NS = "http://schemas.xmlsoap.org/wsdl/";
	private static final String XMLNS_NS = "http://www.w3.org/2000/xmlns/";

	private SchemaUtil() {
	}

	/**
	 * With appendPrefix and a prefix mapped to the name's namespace (namespace URI to prefix),
	 * "prefix:local"; otherwise the local part alone.
	 */
	public static String getElementName(boolean appendPrefix, Map<String, String> namespaceMap, QName name) {
		if (appendPrefix) {
			String prefix = namespaceMap.get(name.getNamespaceURI());
			if (prefix != null && prefix.length() != 0) {
				return prefix + ":" + name.getLocalPart();
			}
		}
		return name.getLocalPart();
	}

	/**
	 * The xsd:schema elements of the WSDL's types section, each parsed on its own. The namespace
	 * declarations in scope on a schema (those of wsdl:definitions) are copied onto it, so the
	 * prefixes its QName values use still resolve.
	 */
	public static XmlObject[] selectXmlSchemaFromWsdl(Document wsdlDoc) throws Exception {
		List<XmlObject> schemas = new ArrayList<XmlObject>();
		NodeList types = wsdlDoc.getElementsByTagNameNS(WSDL_NS, "types");
		for (int i = 0; i < types.getLength(); i++) {
			for (Node child = types.item(i).getFirstChild(); child != null; child = child.getNextSibling()) {
				if (child instanceof Element && XSD.getNamespaceURI().equals(child.getNamespaceURI())
						&& "schema".equals(child.getLocalName())) {
					Element schema = (Element) child.cloneNode(true);
					for (Node parent = child.getParentNode(); parent instanceof Element; parent = parent.getParentNode()) {
						NamedNodeMap attributes = parent.getAttributes();
						for (int j = 0; j < attributes.getLength(); j++) {
							Attr attr = (Attr) attributes.item(j);
							if (XMLNS_NS.equals(attr.getNamespaceURI()) && !schema.hasAttributeNS(XMLNS_NS, attr.getLocalName())) {
								schema.setAttributeNS(XMLNS_NS, attr.getName(), attr.getValue());
							}
						}
					}
					schemas.add(XmlObject.Factory.parse(schema));
				}
			}
		}
		return schemas.toArray(new XmlObject[schemas.size()]);
	}

	/**
	 * Gives every element whose namespace has a prefix in namespaceMap (namespace URI to prefix)
	 * that prefix, and declares the prefixes on the root element, so the response matches the
	 * prefixed output schema.
	 */
	public static Object createPrefixRenamedResponse(Document response, Map<String, String> namespaceMap) {
		Element root = response.getDocumentElement();
		if (root == null) {
			return response;
		}
		rename(response, root, namespaceMap);
		for (Map.Entry<String, String> entry : namespaceMap.entrySet()) {
			root.setAttributeNS(XMLNS_NS, "xmlns:" + entry.getValue(), entry.getKey());
		}
		return response;
	}

	private static void rename(Document doc, Element element, Map<String, String> namespaceMap) {
		Element renamed = element;
		String uri = element.getNamespaceURI();
		String prefix = uri == null ? null : namespaceMap.get(uri);
		if (prefix != null && prefix.length() != 0) {
			String localName = element.getLocalName() != null ? element.getLocalName() : element.getNodeName();
			renamed = (Element) doc.renameNode(element, uri, prefix + ":" + localName);
		}
		for (Node child = renamed.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child instanceof Element) {
				rename(doc, (Element) child, namespaceMap);
			}
		}
	}
}
