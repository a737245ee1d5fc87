/*
 * Evaluates XPath expressions against DOM nodes through one private evaluate method, and rewrites
 * or builds location paths as plain strings. evaluate makes a new XPath for each call and binds a
 * namespace context that looks prefixes up on the context node, or on the document element when
 * the context is a Document. getAxis, toAbsoluteLocationPath and toUnabbreviatedStep work on text
 * alone, while getXPath walks from a node up through its parents.
 */
package com.zenlatix.ds.common.fw.xml;

import java.util.Collections;
import java.util.Iterator;

import javax.xml.XMLConstants;
import javax.xml.namespace.NamespaceContext;
import javax.xml.namespace.QName;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * XPath evaluation on DOM nodes, and helpers for location paths in their unabbreviated form
 * (/child::a/attribute::b). Prefixes in expressions resolve to the namespaces declared in the
 * document, the empty prefix to the default namespace.
 */
public final class XPathUtil {

	private static final String AXIS_SEPARATOR = "::";

	private XPathUtil() {
	}

	private static Object evaluate(Node context, String expression, QName type) throws XMLException {
		XPath xpath = XPathFactory.newInstance().newXPath();
		final Node resolver = context instanceof Document ? ((Document) context).getDocumentElement() : context;
		xpath.setNamespaceContext(new NamespaceContext() {
			public String getNamespaceURI(String prefix) {
				// An empty prefix is looked up as null, the DOM key for the default namespace;
				// unbound prefixes map to the empty namespace URI, since a NamespaceContext must
				// not return null here.
				String uri = resolver == null ? null : resolver.lookupNamespaceURI(prefix.isEmpty() ? null : prefix);
				return uri == null ? XMLConstants.NULL_NS_URI : uri;
			}

			public String getPrefix(String namespaceURI) {
				return resolver == null ? null : resolver.lookupPrefix(namespaceURI);
			}

			public Iterator<String> getPrefixes(String namespaceURI) {
				String prefix = getPrefix(namespaceURI);
				return prefix == null ? Collections.emptyIterator() : Collections.singletonList(prefix).iterator();
			}
		});
		try {
			return xpath.evaluate(expression, context, type);
		} catch (XPathExpressionException e) {
			// The failing expression becomes the message, with the XPath error as cause.
			throw new XMLException(expression, e);
		}
	}

	public static NodeList selectNodeList(Node context, String expression) throws XMLException {
		return (NodeList) evaluate(context, expression, XPathConstants.NODESET);
	}

	/** The first node selected, or null. */
	public static Node selectFirstNode(Node context, String expression) throws XMLException {
		return (Node) evaluate(context, expression, XPathConstants.NODE);
	}

	public static String selectString(Node context, String expression) throws XMLException {
		return (String) evaluate(context, expression, XPathConstants.STRING);
	}

	/** The axis of a location step: the name before ::, attribute for @name, child otherwise. */
	public static String getAxis(String step) {
		int index = step.indexOf(AXIS_SEPARATOR);
		if (index >= 0) {
			return step.substring(0, index);
		}
		return step.startsWith("@") ? "attribute" : "child";
	}

	/**
	 * The path made absolute and written with explicit axes: "a/@b" gives "/child::a/attribute::b",
	 * "." self::node() and ".." parent::node().
	 */
	public static String toAbsoluteLocationPath(String path) {
		StringBuilder result = new StringBuilder();
		int depth = 0;
		int start = path.startsWith("/") ? 1 : 0;
		// The loop runs one index past the end and reads it as a slash, so the last step is
		// flushed by the same code; brackets raise depth so slashes inside predicates do not split
		// a step, and a[b/c] stays /child::a[b/c].
		for (int i = start; i <= path.length(); i++) {
			char c = i < path.length() ? path.charAt(i) : '/';
			if (c == '[') {
				depth++;
			} else if (c == ']') {
				depth--;
			} else if (c == '/' && depth == 0) {
				String step = path.substring(start, i);
				// An empty step comes from a double slash: //x becomes
				// /descendant-or-self::node()/child::x, and a path that is empty or just / gives
				// /descendant-or-self::node().
				result.append('/').append(step.isEmpty() ? "descendant-or-self::node()" : toUnabbreviatedStep(step));
				start = i + 1;
			}
		}
		return result.toString();
	}

	private static String toUnabbreviatedStep(String step) {
		// A step that already names an axis, such as following-sibling::x, passes unchanged.
		if (step.contains(AXIS_SEPARATOR)) {
			return step;
		}
		if (step.equals(".")) {
			return "self::node()";
		}
		if (step.equals("..")) {
			return "parent::node()";
		}
		return step.startsWith("@") ? "attribute::" + step.substring(1) : "child::" + step;
	}

	/** The absolute, unabbreviated path of a node, with positions: /child::a[1]/child::b[2]. */
	public static String getXPath(Node node) {
		// The document adds nothing to the path, so the top element becomes /child::root[1]; a
		// null node gives an empty string.
		if (node == null || node.getNodeType() == Node.DOCUMENT_NODE) {
			return "";
		}
		if (node instanceof Attr) {
			// Attributes carry no position and hang off their owner element, as in
			// /child::a[1]/attribute::id.
			return getXPath(((Attr) node).getOwnerElement()) + "/attribute::" + node.getNodeName();
		}
		// Elements use their qualified name, comments use comment(), and every other node type is
		// written as text().
		String test = node.getNodeType() == Node.ELEMENT_NODE ? node.getNodeName()
				: node.getNodeType() == Node.COMMENT_NODE ? "comment()" : "text()";
		int position = 1;
		for (Node sibling = node.getPreviousSibling(); sibling != null; sibling = sibling.getPreviousSibling()) {
			// Earlier siblings with the same type and name are counted, so the third b under a is
			// /child::a[1]/child::b[3]; text nodes all share the name #text and are numbered among
			// themselves.
			if (sibling.getNodeType() == node.getNodeType() && sibling.getNodeName().equals(node.getNodeName())) {
				position++;
			}
		}
		return getXPath(node.getParentNode()) + "/child::" + test + "[" + position + "]";
	}
}
