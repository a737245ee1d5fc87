/*
 * Walks a private deep copy of an XML document downward from its root. For each step it returns a
 * new document holding only the chain of shallow copies from the root to the reached element.
 * hasNext looks ahead without moving, while next moves and builds the result.
 */
package com.zenlatix.ds.dp.modules.converter.filter;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.common.xmlfw.XmlFrameworkUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

class SimpleXmlDataIterator implements DataIterator {

	private final Document document;
	private Element currentElement;

	SimpleXmlDataIterator(Object data) throws Exception {
		Assert.notNull(data, "Data");
		document = (Document) XmlFrameworkUtil.toDocument(data).cloneNode(true);
		// The walk starts at the root, so the first next returns its first child element and the
		// root is never returned on its own.
		currentElement = document.getDocumentElement();
	}

	public Object next() throws Exception {
		Element nextElement = getNextElement();
		if (nextElement == null) {
			return null;
		}
		currentElement = nextElement;

		Document document = XMLUtil.createDocument();
		Node n = null;
		Node parent = nextElement;
		// Climbs from the reached element to the root, wrapping each shallow copy, which keeps
		// attributes but no children, around the one built before it.
		while (parent != null && parent.getNodeType() != Document.DOCUMENT_NODE) {
			Node clonedParent = parent.cloneNode(false);
			document.adoptNode(clonedParent);
			if (n != null) clonedParent.appendChild(n);
			n = clonedParent;
			parent = parent.getParentNode();
		}
		if (n == null) throw new IllegalStateException("Root element not found.");
		document.appendChild(n);
		return document;
	}

	public boolean hasNext() {
		return getNextElement() != null;
	}

	private Element getNextElement() {
		if (currentElement == null) return null;

		// Moves to the first child element. An element with no child element moves to its next
		// sibling element instead. The walk never climbs back up.
		if (currentElement.hasChildNodes()) {
			for (Node child = currentElement.getFirstChild(); child != null; child = child.getNextSibling()) {
				if (child.getNodeType() == Document.ELEMENT_NODE) {
					return (Element) child;
				}
			}
		}
		for (Node next = currentElement.getNextSibling(); next != null; next = next.getNextSibling()) {
			if (next.getNodeType() == Document.ELEMENT_NODE) {
				return (Element) next;
			}
		}
		return null;
	}
	public void dispose() {
	}
}
