/*
 * Builds, parses, queries, validates and serialises W3C DOM documents through static helpers that
 * share two private paths: createDocument and the public parse methods get a fresh builder from
 * newBuilder, and every print, toString and toBytes overload ends in transform. Parsing is
 * namespace-aware unless a caller asks otherwise, and output defaults to UTF-8 with no
 * indentation. Parser, transformer and I/O failures reach callers as XMLException, while
 * simpleValidate turns validation failures into a false result. No mutable state is shared between
 * calls; each call makes its own builder or transformer.
 */
package com.zenlatix.ds.common.fw.xml;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * DOM helpers: parsing, building and serialising documents.
 */
public final class XMLUtil {

	/**
	 * Encoding used by print, toString and toBytes when none is given, and the answer of
	 * getDeclaredEncoding when data has no declaration.
	 */
	public static final String DEFAULT_ENCODING = "UTF-8";

	/** Validation against an XML Schema. */
	public static final String SCHEMA_TYPE_XML_SCHEMA = XMLConstants.W3C_XML_SCHEMA_NS_URI;

	/** Validation against a DTD. */
	public static final String SCHEMA_TYPE_DTD = XMLConstants.XML_DTD_NS_URI;

	/**
	 * Matches an encoding attribute only in a declaration at the very start of the text (the ^
	 * anchor), single- or double-quoted; group 1 stops at the first quote, so encoding =
	 * 'ISO-8859-1' yields ISO-8859-1.
	 */
	private static final Pattern DECLARED_ENCODING = Pattern.compile("^<\\?xml[^>]*encoding\\s*=\\s*[\"']([^\"']+)[\"']");

	private XMLUtil() {
	}

	/**
	 * A new factory and builder per call, so callers never share one; with namespaceAware false,
	 * element and attribute names are plain qualified names with no namespace URI.
	 */
	private static DocumentBuilder newBuilder(boolean namespaceAware) throws XMLException {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(namespaceAware);
			// A system identifier that is not http or https makes the resolver return null, so
			// local DTDs and entities are still read the usual way.
			DocumentBuilder builder = factory.newDocumentBuilder();
			// A DTD on the web (the XHTML one that JTidy's output names) is not fetched: it reads as empty.
			builder.setEntityResolver((publicId, systemId) -> systemId != null && systemId.matches("(?i)https?:.*")
					? new InputSource(new StringReader("")) : null);
			return builder;
		} catch (ParserConfigurationException e) {
			throw new XMLException(e);
		}
	}

	public static Document createDocument() throws XMLException {
		return newBuilder(true).newDocument();
	}

	/** A copy of the document that declares the DTD at systemId as its document type. */
	public static Document createDocumentWithDTD(Document document, String systemId) throws XMLException {
		Element root = document.getDocumentElement();
		// The copy's document element takes the root's qualified name with a null namespace, and
		// the new document type uses that same name with no public id and systemId as its system
		// id; the source document is not changed.
		Document result = newBuilder(true).getDOMImplementation().createDocument(null, root.getNodeName(),
				newBuilder(true).getDOMImplementation().createDocumentType(root.getNodeName(), null, systemId));
		// Nodes cannot move between documents, so importNode with deep set to true copies the
		// whole subtree, attributes included, into the new owner.
		Element newRoot = (Element) result.importNode(root, true);
		// createDocument made an empty placeholder root, which the imported copy replaces so the
		// result holds the original content under the new doctype.
		result.replaceChild(newRoot, result.getDocumentElement());
		return result;
	}

	public static Document parse(InputSource source) throws XMLException {
		return parse(source, true);
	}

	private static Document parse(InputSource source, boolean namespaceAware) throws XMLException {
		try {
			return newBuilder(namespaceAware).parse(source);
		} catch (SAXException | IOException e) {
			// Parse errors and I/O failures both become XMLException, keeping the original message
			// and cause.
			throw new XMLException(e.getMessage(), e);
		}
	}

	public static Document parseStream(InputStream in) throws XMLException {
		return parse(new InputSource(in));
	}

	public static Document parseString(String xml) throws XMLException {
		return parseString(xml, true);
	}

	public static Document parseString(String xml, boolean namespaceAware) throws XMLException {
		return parse(new InputSource(new StringReader(xml)), namespaceAware);
	}

	public static Document parseFile(File file) throws XMLException {
		// Giving the file as a URI system id, rather than a stream, lets the parser open it and
		// resolve relative DTD or entity references against the file's own directory.
		InputSource source = new InputSource(file.toURI().toASCIIString());
		return parse(source);
	}

	public static Element createElement(Document doc, String name) {
		return doc.createElement(name);
	}

	/** An element holding text, none when text is null. */
	public static Element createElement(Document doc, String name, String text) {
		Element element = doc.createElement(name);
		if (text != null) {
			element.appendChild(doc.createTextNode(text));
		}
		return element;
	}

	public static Element createElement(Document doc, String name, String attrName, String attrValue) {
		Element element = doc.createElement(name);
		element.setAttribute(attrName, attrValue);
		return element;
	}

	public static Attr createAttribute(Document doc, String name, String value) {
		Attr attr = doc.createAttribute(name);
		attr.setValue(value);
		return attr;
	}

	private static Document ownerOf(Node parent) {
		// A Document is its own owner and its getOwnerDocument is null, so it is handled apart;
		// this lets the append methods take either a document or an element as parent.
		return parent instanceof Document ? (Document) parent : parent.getOwnerDocument();
	}

	/** Appends a new element to parent (an element or a document) and returns it. */
	public static Element appendNewElement(Node parent, String name) {
		return (Element) parent.appendChild(ownerOf(parent).createElement(name));
	}

	public static Element appendNewElement(Node parent, String name, String text) {
		return (Element) parent.appendChild(createElement(ownerOf(parent), name, text));
	}

	public static Element appendNewElement(Node parent, String name, String attrName, String attrValue, String text) {
		Element element = appendNewElement(parent, name, text);
		element.setAttribute(attrName, attrValue);
		return element;
	}

	/** The first child element with the name, or null. */
	public static Element getChildElementByTagName(Element parent, String name) {
		// Only direct children are checked, by getNodeName, the qualified name, so a prefixed
		// p:item does not match item.
		for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element && name.equals(node.getNodeName())) {
				return (Element) node;
			}
		}
		return null;
	}

	public static Element[] getChildElements(Element parent) {
		List<Element> list = new ArrayList<>();
		for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element) {
				list.add((Element) node);
			}
		}
		return list.toArray(new Element[list.size()]);
	}

	/** The elements in nodes whose name is name. */
	public static Element[] getElementsByTagName(String name, NodeList nodes) {
		// Filters the given list only, with no descent into children; nodes that are not elements
		// are skipped.
		List<Element> list = new ArrayList<>();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node node = nodes.item(i);
			if (node instanceof Element && name.equals(node.getNodeName())) {
				list.add((Element) node);
			}
		}
		return list.toArray(new Element[list.size()]);
	}

	public static Element getFirstElementByTagName(String name, NodeList nodes) {
		Element[] elements = getElementsByTagName(name, nodes);
		return elements.length == 0 ? null : elements[0];
	}

	/** The text and CDATA children of the element, joined. */
	public static String getConcatenatedValue(Element element) {
		StringBuilder buffer = new StringBuilder();
		// Only direct text and CDATA children count: for <a>x<b>y</b>z</a> the result is xz, and
		// an element with no text gives an empty string.
		for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node.getNodeType() == Node.TEXT_NODE || node.getNodeType() == Node.CDATA_SECTION_NODE) {
				buffer.append(node.getNodeValue());
			}
		}
		return buffer.toString();
	}

	/** Whether name is a valid XML element name. */
	public static boolean isValidName(String name) {
		if (name == null || name.isEmpty()) {
			return false;
		}
		try {
			// The DOM rejects an illegal name with a DOMException, which gives false: 1abc fails
			// since it starts with a digit, while abc passes. The builder is not namespace-aware,
			// so name is checked as a plain XML name.
			newBuilder(false).newDocument().createElement(name);
			return true;
		} catch (XMLException | org.w3c.dom.DOMException e) {
			return false;
		}
	}

	/** The encoding named by the XML declaration of data, UTF-8 when there is none. */
	public static String getDeclaredEncoding(byte[] data) {
		// At most the first 200 bytes are read; ISO-8859-1 maps each byte to one char, so byte
		// order marks and an ASCII declaration can be matched as text whatever the real encoding
		// is.
		int length = Math.min(data.length, 200);
		String head = new String(data, 0, length, StandardCharsets.ISO_8859_1);
		// The UTF-8 byte order mark EF BB BF is dropped so the declaration after it still matches
		// the anchored pattern.
		if (head.startsWith("\u00ef\u00bb\u00bf")) {
			head = head.substring(3);
		} else if (head.startsWith("\u00fe\u00ff") || head.startsWith("\u00ff\u00fe")) {
			// Either UTF-16 byte order mark, FE FF or FF FE, settles the encoding without reading
			// a declaration, which would not match as single-byte text anyway.
			return "UTF-16";
		}
		Matcher matcher = DECLARED_ENCODING.matcher(head);
		// No declaration, no encoding attribute or empty data all give UTF-8.
		return matcher.find() ? matcher.group(1) : DEFAULT_ENCODING;
	}

	/**
	 * Whether document is valid against schema, a file path or URI: an XML Schema for
	 * {@link #SCHEMA_TYPE_XML_SCHEMA}, a DTD for {@link #SCHEMA_TYPE_DTD}. Scripts call this for
	 * their validation conditions.
	 */
	public static boolean simpleValidate(Document document, Object schema, String schemaType) throws XMLException {
		// String.valueOf accepts any schema object; an existing local path becomes a file URI,
		// anything else is passed on as a URI as written.
		String location = String.valueOf(schema);
		File file = new File(location);
		String uri = file.exists() ? file.toURI().toASCIIString() : location;
		// Warnings are ignored; errors and fatal errors are rethrown, so validation stops at the
		// first one and ends in the SAXException branch.
		ErrorHandler errors = new ErrorHandler() {
			public void warning(SAXParseException e) {
			}

			public void error(SAXParseException e) throws SAXException {
				throw e;
			}

			public void fatalError(SAXParseException e) throws SAXException {
				throw e;
			}
		};
		try {
			// Any schemaType other than the XML Schema URI takes the DTD branch.
			if (SCHEMA_TYPE_XML_SCHEMA.equals(schemaType)) {
				Validator validator = SchemaFactory.newInstance(SCHEMA_TYPE_XML_SCHEMA).newSchema(new StreamSource(uri))
						.newValidator();
				validator.setErrorHandler(errors);
				validator.validate(new DOMSource(document));
			} else {
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				factory.setValidating(true);
				DocumentBuilder builder = factory.newDocumentBuilder();
				builder.setErrorHandler(errors);
				// A DTD is checked only while parsing, so the document is copied with a doctype
				// naming uri, written out by toString, which keeps the DOCTYPE, and parsed again
				// by a validating builder.
				builder.parse(new InputSource(new StringReader(toString(createDocumentWithDTD(document, uri)))));
			}
			return true;
		} catch (SAXException e) {
			// An invalid document gives false, and so does a schema that cannot be compiled, since
			// newSchema reports that as a SAXException.
			return false;
		} catch (IOException | ParserConfigurationException e) {
			// Unreadable input and parser configuration problems are not validation results, so
			// they are thrown.
			throw new XMLException(e.getMessage(), e);
		}
	}

	public static TransformerFactory createTransformerFactory() {
		return TransformerFactory.newInstance();
	}

	private static void transform(Node node, StreamResult result, String encoding, boolean indent, int indentAmount)
			throws XMLException {
		try {
			Transformer transformer = createTransformerFactory().newTransformer();
			// The encoding sets the name in the declaration and, for a stream result, the bytes
			// written; a Writer result only gets the name.
			transformer.setOutputProperty(OutputKeys.ENCODING, encoding);
			// Fragments such as single elements are written without an XML declaration; only whole
			// documents get one.
			if (!(node instanceof Document)) {
				transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			}
			// The identity transform does not copy a DOM doctype by itself, so its system id is
			// passed on to keep the DOCTYPE in the output.
			if (node instanceof Document && ((Document) node).getDoctype() != null) {
				transformer.setOutputProperty(OutputKeys.DOCTYPE_SYSTEM, ((Document) node).getDoctype().getSystemId());
			}
			if (indent) {
				transformer.setOutputProperty(OutputKeys.INDENT, "yes");
				// This key is read by the transformer that ships with the JDK; the INDENT property
				// alone does not set the width.
				transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", String.valueOf(indentAmount));
			}
			transformer.transform(new DOMSource(node), result);
		} catch (TransformerException e) {
			throw new XMLException(e.getMessage(), e);
		}
	}

	public static void print(Writer writer, Node node) throws XMLException {
		transform(node, new StreamResult(writer), DEFAULT_ENCODING, false, 0);
	}

	public static void print(OutputStream out, Node node) throws XMLException {
		print(out, node, DEFAULT_ENCODING);
	}

	public static void print(OutputStream out, Node node, String encoding) throws XMLException {
		print(out, node, encoding, false, 0);
	}

	/** Writes node in encoding, indented by indentAmount spaces when indent is set. */
	public static void print(OutputStream out, Node node, String encoding, boolean indent, int indentAmount)
			throws XMLException {
		transform(node, new StreamResult(out), encoding, indent, indentAmount);
	}

	/**
	 * Same as the five-argument print, with indentAmount moved to the front.
	 */
	public static void print(int indentAmount, OutputStream out, Node node, String encoding, boolean indent)
			throws XMLException {
		print(out, node, encoding, indent, indentAmount);
	}

	public static String toString(Node node) throws XMLException {
		return toString(node, false);
	}

	public static String toString(Node node, boolean indent) throws XMLException {
		StringWriter writer = new StringWriter();
		// Text written to a StringWriter still declares UTF-8, and indented text uses two spaces
		// per level.
		transform(node, new StreamResult(writer), DEFAULT_ENCODING, indent, 2);
		return writer.toString();
	}

	/** The node as text whose declaration names encoding. */
	public static String toString(Node node, String encoding) throws XMLException {
		StringWriter writer = new StringWriter();
		// Only the declaration names encoding; the characters stay a Java string, which must be
		// encoded with the same charset when written as bytes.
		transform(node, new StreamResult(writer), encoding, false, 0);
		return writer.toString();
	}

	public static byte[] toBytes(Node node) throws XMLException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The bytes are UTF-8, with an XML declaration when node is a document.
		print(out, node);
		return out.toByteArray();
	}
}
