/*
 * Converts Param trees to and from XML through the DOM. write turns a param and its children into
 * elements with attributes and text, then serializes the document to the stream. readCommand and
 * readResult parse a stream and fill, respectively, a Command named after the root tag or a
 * Result. Parsing rejects any document that contains a DOCTYPE.
 */
package com.zenlatix.ds.kernel.modules.relayserver.communication;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Reads and writes commands and results as XML: each param is an element named after it, with its
 * attributes, its text and its child params.
 */
public final class ParamXml {

	private ParamXml() {
	}

	public static void write(Param param, OutputStream out) throws Exception {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		doc.appendChild(toElement(doc, param));
		TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(out));
	}

	public static Command readCommand(InputStream in) throws Exception {
		Element root = parse(in);
		// The command's name is the root tag, e.g. <validateScript> gives the command
		// validateScript.
		return fill(new Command(root.getTagName()), root);
	}

	public static Result readResult(InputStream in) throws Exception {
		// The root tag is not checked; the Result is always named result.
		return fill(new Result(), parse(in));
	}

	private static Element parse(InputStream in) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Any DOCTYPE in the input makes the parse fail.
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		return factory.newDocumentBuilder().parse(in).getDocumentElement();
	}

	private static Element toElement(Document doc, Param param) {
		Element element = doc.createElement(param.getName());
		for (Map.Entry<String, String> attr : param.getAttributes().entrySet()) {
			element.setAttribute(attr.getKey(), attr.getValue());
		}
		// Empty text adds no text node, so an unset text and "" produce the same element.
		if (param.getText().length() > 0) {
			element.appendChild(doc.createTextNode(param.getText()));
		}
		for (Param child : param.getParams()) {
			element.appendChild(toElement(doc, child));
		}
		return element;
	}

	private static <T extends Param> T fill(T param, Element element) {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < element.getAttributes().getLength(); i++) {
			Node attr = element.getAttributes().item(i);
			param.attr(attr.getNodeName(), attr.getNodeValue());
		}
		for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node.getNodeType() == Node.ELEMENT_NODE) {
				param.addParam(fill(new Param(node.getNodeName()), (Element) node));
			} else if (node.getNodeType() == Node.TEXT_NODE || node.getNodeType() == Node.CDATA_SECTION_NODE) {
				text.append(node.getNodeValue());
			}
		}
		// Text beside child elements is trimmed, which drops indentation, while a leaf keeps its
		// text as is: <user> root </user> gives " root ".
		param.setText(param.getParams().isEmpty() ? text.toString() : text.toString().trim());
		return param;
	}
}
