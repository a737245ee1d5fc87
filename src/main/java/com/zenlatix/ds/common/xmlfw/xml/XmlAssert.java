/*
 * Compares two XML DOM trees node by node and fails with an assertion on the first difference
 * found. The overloads that take strings either treat them as URIs or as XML text, parse both
 * sides with a namespace-aware parser, and pass the documents to the four-argument Node
 * comparison. That comparison checks the node itself, then an element's attributes, then its
 * filtered child lists, recursing into each child. Strict mode compares type, name and raw value
 * and keeps every child. Loose mode drops whitespace-only text, trims values and checks namespace
 * URIs. Children are paired by position or, when order is not asserted, by searching the unmatched
 * actual children.
 */
package com.zenlatix.ds.common.xmlfw.xml;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.AssertionException;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmlAssert {
	/**
	 * Defaults to loose comparison with child order asserted; the same defaults apply to the other
	 * short overloads.
	 */
	public static void assertNotEquals(Document expectedXmlUri, Document actualXmlUri) throws Exception {
		assertNotEquals(expectedXmlUri, actualXmlUri, false, true);
	}

	public static void assertNotEquals(Document expectedXmlUri, Document actualXmlUri, boolean strict) throws Exception {
		assertNotEquals(expectedXmlUri, actualXmlUri, strict, true);
	}

	public static void assertNotEquals(Document expectedXmlUri, Document actualXmlUri, boolean strict, boolean assertChildrenOrder) throws Exception {
		// Set only when the equality check returns normally, so any AssertionException from the
		// comparison counts as the documents differing and this method passes.
		boolean succeeded = false;
		try {
			assertEquals(expectedXmlUri, actualXmlUri, strict, assertChildrenOrder);
			succeeded = true;
		} catch(AssertionException e) {
		}
		if(succeeded) {
			throw new AssertionException("succeeded");
		}
	}

	/**
	 * Both strings are locations handed to DocumentBuilder.parse, not XML text; use
	 * assertContentEquals for inline XML.
	 */
	public static void assertEquals(String expectedXmlUri, String actualXmlUri) throws Exception {
		assertEquals(expectedXmlUri, actualXmlUri, false);
	}

	public static void assertEquals(String expectedXmlUri, String actualXmlUri, boolean strict) throws Exception {
		Document expectedDocument = parse(expectedXmlUri);
		Document actualDocument = parse(actualXmlUri);
		assertEquals(expectedDocument, actualDocument, strict, true);
	}


	/**
	 * Same comparison as the URI overloads, but each string is parsed as the XML document itself.
	 */
	public static void assertContentEquals(String expectedXmlContent, String actualXmlContent) throws Exception {
		assertContentEquals(expectedXmlContent, actualXmlContent, false);
	}

	public static void assertContentEquals(String expectedXmlContent, String actualXmlContent, boolean strict) throws Exception {
		Document expectedDocument = parseXmlContent(expectedXmlContent);
		Document actualDocument = parseXmlContent(actualXmlContent);
		assertEquals(expectedDocument, actualDocument, strict, true);
	}

	public static void assertEquals(String expectedXmlUri, Document actual) throws Exception {
		assertEquals(expectedXmlUri, actual, false);
	}

	public static void assertEquals(String expectedXmlUri, Document actual, boolean strict) throws Exception {
		Document expectedDocument = parse(expectedXmlUri);
		assertEquals(expectedDocument, actual, strict, true);
	}


	public static void assertEquals(Node expected, Node actual) {
		assertEquals(expected, actual, false, true);
	}

	public static void assertEquals(Node expected, Node actual, boolean strict) {
		assertEquals(expected, actual, strict, true);
	}

	public static void assertEquals(Node expected, Node actual, boolean strict, boolean assertChildrenOrder) {
		Assert.notNull(expected, "expected");
		Assert.notNull(actual, "actual");
		if(strict) {
			Assert.equals(expected.getNodeType(), actual.getNodeType(), "node type of " + expected.getNodeName());
			Assert.equals(expected.getNodeName(), actual.getNodeName(), "node type of " + expected.getNodeName());
			Assert.equals(expected.getNodeValue(), actual.getNodeValue(), "node value");
		} else {
			int type = expected.getNodeType();
			// For text and CDATA nodes the name and namespace are not compared, so only the
			// trimmed values below decide equality.
			if( type == Node.CDATA_SECTION_NODE || type == Node.TEXT_NODE) {
				Assert.isTrue(type == Node.CDATA_SECTION_NODE || type == Node.TEXT_NODE, "node type of " + expected.getNodeName());
			} else {
				Assert.equals(expected.getNodeType(), actual.getNodeType(), "node type of " + expected.getNodeName());
				Assert.equals(expected.getNodeName(), actual.getNodeName(), "node name");
				Assert.equals(expected.getNamespaceURI(), actual.getNamespaceURI(), "namescape uri of " + expected.getNodeName());
			}

			// Trimming makes " x " and "x" equal in loose mode; null values, as on element nodes,
			// are compared as null.
			String expectedValue = expected.getNodeValue();
			String actualValue = actual.getNodeValue();
			if(expectedValue != null) {
				expectedValue = expectedValue.trim();
			}
			if(actualValue != null) {
				actualValue = actualValue.trim();
			}

			Assert.equals(expectedValue, actualValue, "node of " + expected.getNodeName());
		}

		if(expected.getNodeType() == Node.ELEMENT_NODE) {
			NamedNodeMap expectedAttrMap = expected.getAttributes();
			NamedNodeMap actualAttrMap = actual.getAttributes();
			if(expectedAttrMap != null) {
				Assert.notNull(actualAttrMap, "actualAttrMap of " + expected.getNodeName());
				// Equal counts plus every expected name being found in the actual map means both
				// nodes carry the same attribute set, in any order.
				Assert.equals(expectedAttrMap.getLength(), actualAttrMap.getLength(), "map length of " + expected.getNodeName());
				for(int i = 0, length = expectedAttrMap.getLength(); i < length; i++) {
					Node expectedAttr = expectedAttrMap.item(i);
					String name = expectedAttr.getNodeName();
					Node actualAttr = actualAttrMap.getNamedItem(name);
					// Lookup by qualified name, so a missing attribute gives null here and fails
					// the not-null check; attributes always use the loose, ordered overload
					// whatever strict value the caller passed.
					assertEquals(expectedAttr, actualAttr);
				}
			}
		}


		// Filtering runs before any counting, so in loose mode indentation text between elements
		// does not affect the child count.
		Node[] filteredExpectedChildren = filterNodeList(expected.getChildNodes(), strict);
		Node[] filteredActualChildren = filterNodeList(actual.getChildNodes(), strict);
		Assert.equals(filteredExpectedChildren.length, filteredActualChildren.length, "children length of " + expected.getNodeName());

		if(assertChildrenOrder) {
			for(int i = 0, length = filteredExpectedChildren.length; i < length; i++) {
				assertEquals(filteredExpectedChildren[i], filteredActualChildren[i], strict, assertChildrenOrder);
			}
		} else {
			// Holds the indexes of actual children not yet paired; each expected child takes the
			// first remaining one that passes and removes it, with no retry of earlier pairings.
			List<Integer> assertPassedIndexList = IntStream.range(0, filteredActualChildren.length).boxed().collect(Collectors.toList());

			for(int i = 0, length = filteredExpectedChildren.length; i < length; i++) {
				AssertionException lastException = null;
				Optional<Integer> assertPassedIndex = Optional.empty();
				for(int actualIndex : assertPassedIndexList) {
					try {
						assertEquals(filteredExpectedChildren[i], filteredActualChildren[actualIndex], strict, assertChildrenOrder);
						assertPassedIndex = Optional.of(actualIndex);
						break;
					} catch(AssertionException e) {
						lastException = e;
					}
				}

				// Child counts are equal, so while an expected child is unmatched at least one
				// candidate remains and lastException holds the failure from the last candidate
				// tried.
				if(!assertPassedIndex.isPresent()) {
					throw lastException;
				} else {
					// get() returns an Integer, so remove(Object) drops that index value from the
					// list rather than the element at that position.
					assertPassedIndexList.remove(assertPassedIndex.get());
				}
			}
		}
	}

	private static Node[] filterNodeList(NodeList nodeList, boolean strict) {
		List filteredNodeList = new ArrayList();
		for(int i = 0, length = nodeList.getLength(); i < length; i++) {
			Node node = nodeList.item(i);
			if(strict) {
				filteredNodeList.add(node);
			} else {
				int type = node.getNodeType();
				if( type == Node.CDATA_SECTION_NODE || type == Node.TEXT_NODE) {
					// Text and CDATA nodes carry a non-null value, so trimming here is safe; a
					// child holding only spaces and newlines is skipped.
					if(!node.getNodeValue().trim().equals("")) {
						filteredNodeList.add(node);
					}
				} else {
					filteredNodeList.add(node);
				}
			}
		}
		// Merging runs in both modes, so adjacent text and CDATA children are compared as one
		// string even when strict.
		Node[] nodes = (Node[])filteredNodeList.toArray(new Node[0]);
		nodes = normalizeNode(nodes);
		return nodes;
	}


	/**
	 * merge 가능한 text node merge한다.
	 */
	private static Node[] normalizeNode(Node[] nodes) {
		for(int i = nodes.length - 1; i >= 0; i--) {
			if(i != 0
					&& isTextNode(nodes[i]) && isTextNode(nodes[i-1])) {
				// The merged text goes into a detached copy, so the compared documents stay
				// unchanged. Scanning from the end folds runs left. For example, text nodes
				// "a","b","c" become "ab"... no: first "bc" at index 1, then "abc" at index 0.
				nodes[i-1] = nodes[i-1].cloneNode(false);
				nodes[i-1].setNodeValue(nodes[i-1].getNodeValue() + nodes[i].getNodeValue());
				nodes[i] = null;
			}
		}

		// Merged-away slots were set to null; this pass compacts the survivors while keeping their
		// order.
		List nodeList = new ArrayList();
		for(int i = 0, length = nodes.length; i < length; i++) {
			if(nodes[i] != null) {
				nodeList.add(nodes[i]);
			}
		}

		return (Node[])nodeList.toArray(new Node[0]);
	}


	private static boolean isTextNode(Node node) {
		switch(node.getNodeType()) {
			case Node.CDATA_SECTION_NODE :
			case Node.TEXT_NODE :
				return true;
			default :
				return false;
		}
	}


	/**
	 * A new namespace-aware factory per call; with namespace awareness off, getNamespaceURI would
	 * return null and the loose namespace check could not tell namespaces apart.
	 */
	private static Document parse(String uri) throws Exception {
		javax.xml.parsers.DocumentBuilderFactory factory = javax.xml.parsers.DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		// do not resolve external entities
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		javax.xml.parsers.DocumentBuilder builder = factory.newDocumentBuilder();
		return builder.parse(uri);
	}

	private static Document parseXmlContent(String xmlContent) throws Exception {
		javax.xml.parsers.DocumentBuilderFactory factory = javax.xml.parsers.DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		// do not resolve external entities
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		javax.xml.parsers.DocumentBuilder builder = factory.newDocumentBuilder();
		// Wrapping the text in a StringReader makes the parser read it as content rather than
		// resolve it as a location.
		return builder.parse(new org.xml.sax.InputSource(new java.io.StringReader(xmlContent)));
	}
}
