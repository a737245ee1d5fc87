/*
 * Builds an Axis SOAPEnvelope from a DOM body element and optional header blocks. The constructor
 * wraps the body once, setSoapHeaderSecurity and setSoapHeader append header elements to a shared
 * list, and createSoapEnvelope adds every collected header in insertion order, then the body, to a
 * new envelope. Header XML is parsed inside a soapenv:Header wrapper, and each top-level element
 * is copied recursively into Axis message elements with its attributes, child elements, text and
 * CDATA, with actor and mustUnderstand carried over. The list is never cleared, so each later
 * envelope gets all headers added so far and the same body element object.
 */
package com.zenlatix.ds.dp.modules.adapter.webservices;

import com.zenlatix.ds.common.fw.xml.XMLException;
import com.zenlatix.ds.common.fw.xml.XMLUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.soap.Name;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPException;

import org.apache.axis.message.MessageElement;
import org.apache.axis.message.PrefixedQName;
import org.apache.axis.message.SOAPBodyElement;
import org.apache.axis.message.SOAPEnvelope;
import org.apache.axis.message.SOAPHeaderElement;
import org.apache.axis.message.Text;
import org.w3c.dom.Attr;
import org.w3c.dom.CharacterData;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

class SoapEnvelopeFactory {

	/**
	 * WS-Security namespace bound to the prefix wsse; only the namespace and prefix are used.
	 */
	private static final QName WSSE_NAME = new QName(
			"http://schemas.xmlsoap.org/ws/2002/07/secext", "", "wsse");

	private final SOAPBodyElement bodyElement;

	private final List<SOAPHeaderElement> headerElements = new ArrayList<>();

	SoapEnvelopeFactory(Element body, Map<String, String> namespaceMap) {
		this.bodyElement = createBodyElement(body, namespaceMap);
	}

	private static SOAPBodyElement createBodyElement(Element body,
			Map<String, String> namespaceMap) {
		// Creating SOAP Body
		SOAPBodyElement bodyElement = new SOAPBodyElement(body);

		// The body's prefix is cleared when Util.isDefaultNS reports its namespace as the default
		// one in namespaceMap.
		if (Util.isDefaultNS(bodyElement.getNamespaceURI(), namespaceMap)) {
			bodyElement.setPrefix("");
		}

		return bodyElement;
	}

	/**
	 * Adds wsse:Security with a UsernameToken holding Username and Password text; each call adds
	 * another Security header.
	 */
	void setSoapHeaderSecurity(String userName, String password)
			throws SOAPException {

		SOAPHeaderElement headerElement = new SOAPHeaderElement(
				WSSE_NAME.getNamespaceURI(), "Security");
		headerElement.setPrefix(WSSE_NAME.getPrefix());
		SOAPElement tokenElement = headerElement
				.addChildElement("UsernameToken", WSSE_NAME.getPrefix(),
						WSSE_NAME.getNamespaceURI());
		SOAPElement userElement = tokenElement.addChildElement("Username",
				WSSE_NAME.getPrefix(), WSSE_NAME.getNamespaceURI());
		userElement.addTextNode(userName);
		SOAPElement pwElement = tokenElement.addChildElement("Password",
				WSSE_NAME.getPrefix(), WSSE_NAME.getNamespaceURI());
		pwElement.addTextNode(password);

		this.headerElements.add(headerElement);
	}

	void setSoapHeader(String soapHeader)
			throws XMLException, InvalidSOAPHeaderException {

		// A null or empty header string adds nothing.
		if (soapHeader == null || soapHeader.isEmpty()) { return; }

		// SOAP header string is defined "soapenv" as an envelope namespace.
		StringBuilder builder = new StringBuilder();
		// The wrapper gives several sibling elements a single root and declares the soapenv prefix
		// they may use; "<a/><b/>" yields two header elements.
		builder.append(
				"<soapenv:Header xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\">");
		builder.append(soapHeader);
		builder.append("</soapenv:Header>");

		Node soapHeaderNode;
		try {
			// The document's first child is the wrapper element; its non-element children such as
			// whitespace text are skipped below.
			soapHeaderNode = XMLUtil.parseString(builder.toString())
					.getFirstChild();
			for (Node child = soapHeaderNode.getFirstChild(); child != null; child = child
					.getNextSibling()) {
				if (child instanceof Element) {
					SOAPHeaderElement headerElement = this
							.createSOAPHeaderElement(child);

					this.headerElements.add(headerElement);
				}
			}
		} catch (Exception e) {
			// Any failure, parse errors and SOAPException included, is wrapped; headers added
			// before the failing element stay in the list.
			throw new InvalidSOAPHeaderException(e);
		}

	}

	SOAPEnvelope createSoapEnvelope() {
		// Creating SOAPEnvelope
		SOAPEnvelope envelope = new SOAPEnvelope();

		if (!this.headerElements.isEmpty()) {
			for (SOAPHeaderElement headerElement : this.headerElements) {
				envelope.addHeader(headerElement);
			}
		}
		envelope.addBodyElement(this.bodyElement);

		return envelope;
	}

	// Create SOAPHeaderElement
	//
	private SOAPHeaderElement createSOAPHeaderElement(Node node)
			throws SOAPException {

		// setSoapHeader passes only Element nodes here, so the cast holds.
		Element element = (Element) node;
		SOAPHeaderElement headerElement = this.createSOAPHeaderElement(element);

		headerElement = (SOAPHeaderElement) this.addMessageElement(element,
				headerElement);

		// Actor and mustUnderstand are set after the attributes are copied.
		this.setActor(element, headerElement);

		this.setMustUnderstand(element, headerElement);
		return headerElement;
	}

	private void setActor(Element element, SOAPHeaderElement headerElement) {
		Attr attr = this.getAttrFromLocalName(element, "actor");
		if (attr == null) {
			return;
		}

		String value = attr.getValue();
		if (value == null || value.isEmpty()) {
			return;
		}

		headerElement.setActor(value);
	}

	private void setMustUnderstand(Element element,
			SOAPHeaderElement headerElement) {
		Attr attr = this.getAttrFromLocalName(element, "mustUnderstand");
		if (attr == null) {
			return;
		}

		String value = attr.getValue();
		if (value == null || value.isEmpty()) {
			return;
		}

		headerElement.setMustUnderstand(this.isMustUnderstand(value));
	}

	private boolean isMustUnderstand(String value) {
		// Only "1" counts as true, so mustUnderstand="true" sets false.
		return "1".equals(value);
	}

	private SOAPHeaderElement createSOAPHeaderElement(Element element) {
		String prefix = element.getPrefix();
		if (prefix == null || prefix.isEmpty()) {
			// An unprefixed header element gets a null namespace even if a default namespace
			// applies to it in the parsed XML.
			return new SOAPHeaderElement((String) null, element.getLocalName());
		} else {
			Name name = new PrefixedQName(element.getNamespaceURI(),
					element.getLocalName(), element.getPrefix());

			return new SOAPHeaderElement(name);
		}
	}

	/**
	 * Recurses with addHeaderChildNodes, copying attributes before children, depth first.
	 */
	private MessageElement addMessageElement(Element element,
			MessageElement headerElement) throws SOAPException {

		// Adds Attributes
		//
		if (element.hasAttributes()) {
			this.addHeaderAttributes(element, headerElement);
		}

		// Adds child nodes
		//
		if (element.hasChildNodes()) {
			this.addHeaderChildNodes(element, headerElement);
		}

		return headerElement;
	}

	private void addHeaderAttributes(Element element,
			MessageElement soapElement) {

		// Adds Arrtibutes
		//
		NamedNodeMap attributes = element.getAttributes();
		int length = attributes.getLength();
		Node item;
		for (int i = 0; i < length; i++) {
			item = attributes.item(i);

			if (item instanceof Attr) {
				Attr attr = (Attr) item;

				String namespaceURI = attr.getNamespaceURI();

				// A null attribute namespace is passed as an empty string.
				soapElement.addAttribute(attr.getPrefix(),
						namespaceURI == null ? "" : namespaceURI,
						attr.getLocalName(), attr.getValue());
			}
		}

	}

	private void addHeaderChildNodes(Element element,
			MessageElement soapElement) throws SOAPException {

		Node child = element.getFirstChild();
		while (child != null) {

			short nodeType = child.getNodeType();
			if (nodeType == org.w3c.dom.Node.ELEMENT_NODE) {
				String prefix = child.getPrefix();
				String namespaceURI = child.getNamespaceURI();

				SOAPElement childElement = soapElement.addChildElement(
						child.getLocalName(), prefix == null ? "" : prefix,
						namespaceURI == null ? "" : namespaceURI);

				// For a child with neither prefix nor namespace, any empty default namespace
				// declaration is removed and the prefix cleared, so the copy stays unqualified.
				if (prefix == null && namespaceURI == null) {
					childElement.removeNamespaceDeclaration("");
					childElement.setPrefix(null);
				}

				this.addMessageElement((Element) child,
						(MessageElement) childElement);
			} else if (nodeType == org.w3c.dom.Node.TEXT_NODE
					|| nodeType == org.w3c.dom.Node.CDATA_SECTION_NODE) {
				// Text and CDATA both become Axis Text nodes; comments and processing instructions
				// are not copied.
				Text childElement = new Text((CharacterData) child);
				soapElement.appendChild(childElement);
			}

			child = child.getNextSibling();
		}
	}

	/**
	 * Matches on local name only, ignoring namespace, and returns the first match in attribute-map
	 * order.
	 */
	private Attr getAttrFromLocalName(Element element, String localName) {

		NamedNodeMap attributes = element.getAttributes();
		int length = attributes.getLength();
		Node item;
		for (int i = 0; i < length; i++) {
			item = attributes.item(i);

			if (item instanceof Attr) {
				Attr attr = (Attr) item;
				if (attr.getLocalName().equals(localName)) {
					return attr;
				}
			}
		}

		return null;
	}
}
