package com.zenlatix.ds.dp.share.adapter.neocore;

import com.zenlatix.ds.common.xmlfw.xml.XmlBuilder;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.ext.LexicalHandler;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Passes the parsed events of a query result into the operation's XML builder, inside the result
 * element the operation has already opened: the result's own document events, DTD and a root
 * element of the same name are left out. Elements directly under the root are counted: as trees
 * for a tree query, as records for a flat query.
 */
public class NeoXMLBuilder extends DefaultHandler implements LexicalHandler {

	private final XmlBuilder builder;
	private final String rootName;
	private final boolean flat;
	private final boolean tree;
	private int depth;
	private boolean rootSkipped;
	private boolean inDtd;
	private int treeCount;
	private int flatCount;

	public NeoXMLBuilder(XmlBuilder builder, String rootName, boolean flat, boolean tree) {
		this.builder = builder;
		this.rootName = rootName;
		this.flat = flat;
		this.tree = tree;
	}

	public int getTreeCount() {
		return treeCount;
	}

	public int getFlatCount() {
		return flatCount;
	}

	@Override
	public void setDocumentLocator(Locator locator) {
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
		depth++;
		if (depth == 1 && qName.equals(rootName)) {
			rootSkipped = true;
			return;
		}
		if (depth == (rootSkipped ? 2 : 1)) {
			if (tree) {
				treeCount++;
			}
			if (flat) {
				flatCount++;
			}
		}
		builder.startElement(uri, localName, qName, atts);
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		if (!(depth == 1 && rootSkipped)) {
			builder.endElement(uri, localName, qName);
		}
		depth--;
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		if (depth > (rootSkipped ? 1 : 0)) {
			builder.characters(ch, start, length);
		}
	}

	@Override
	public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
	}

	@Override
	public void processingInstruction(String target, String data) throws SAXException {
	}

	public void startDTD(String name, String publicId, String systemId) {
		inDtd = true;
	}

	public void endDTD() {
		inDtd = false;
	}

	public void startEntity(String name) {
	}

	public void endEntity(String name) {
	}

	public void startCDATA() throws SAXException {
		builder.startCDATA();
	}

	public void endCDATA() throws SAXException {
		builder.endCDATA();
	}

	public void comment(char[] ch, int start, int length) throws SAXException {
		if (!inDtd && depth > 0) {
			builder.comment(ch, start, length);
		}
	}
}
