/*
 * SAX handler that cuts one XML stream into separate documents, each holding up to division
 * consecutive elements found at the separation path. When the first element of a group opens, a
 * fresh in-memory builder is created and the ancestor start tags are replayed into it. Content is
 * then copied while the group is open. When the division-th element closes, the ancestor end tags
 * are written, the finished document goes to the shared data holder, and counting restarts. Once
 * the holder is disposed, every callback stops the parse with EndOfProcessingException.
 */
package com.zenlatix.ds.dp.modules.converter.filter;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.xmlfw.xml.EndOfProcessingException;
import com.zenlatix.ds.common.xmlfw.xml.XmlBuilder;
import com.zenlatix.ds.common.xmlfw.xml.XmlHandlerAdapter;
import com.zenlatix.ds.xmlfw.DataBuilderFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

final class SeparatedXmlBuilder extends XmlHandlerAdapter {

	private final NodeCountManager nodeCountManager;
	private final int division;
	private final SeparatedXmlDataHolder dataHolder;

	private XmlBuilder builder;
	/**
	 * Position within the group being built: 0 means no group is open, and 1 to division means
	 * output is being copied.
	 */
	private int index = 0;

	SeparatedXmlBuilder(String path, int division, SeparatedXmlDataHolder dataHolder) throws Exception {
		Assert.greaterThan(0, division, "Division");
		Assert.notNull(dataHolder, "DataHolder");
		this.division = division;
		this.nodeCountManager = new NodeCountManager(path);
		this.dataHolder = dataHolder;
		// Creates an initial builder, so isXmlBuilderAvailable is true before the first match.
		recreateXmlBuilder();
	}

	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
		if (dataHolder.isDisposed()) {
			throw new EndOfProcessingException();
		}
		nodeCountManager.startElement(new ElementInfo(namespaceURI, localName, qName, atts));
		if (nodeCountManager.isInPathContext()) {
			index++;
			// Example with division 2 and path r/item: the first item sets index 1 and starts a
			// new document containing <r><item>. The second item sets index 2 and is copied. When
			// that second item closes, index equals division, so the document is closed and
			// published.
			if (index == 1) {
				recreateXmlBuilder();
				generateStartTags();
			} else if (needToGenerateOutputData()) {
				getCurrentXmlBuilder().startElement(namespaceURI, localName, qName, atts);
			}
		} else {
			if (needToGenerateOutputData()) {
				getCurrentXmlBuilder().startElement(namespaceURI, localName, qName, atts);
			}
		}
	}

	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
		if (dataHolder.isDisposed()) {
			throw new EndOfProcessingException();
		}
		// Only the closing tag of the division-th path element ends a group. The end tags replayed
		// by generateEndTags include this element itself, which is why the else branch does not
		// write it again.
		if (nodeCountManager.isInPathContext() && index == division) {
			generateEndTags();
			clearXmlBuilder();
			index = 0;
		} else {
			if (needToGenerateOutputData()) {
				getCurrentXmlBuilder().endElement(namespaceURI, localName, qName);
			}
		}
		// Popped after the checks above, because isInPathContext and generateEndTags both need the
		// closing element still on the stack.
		nodeCountManager.endElement();
	}

	public void characters(char[] ch, int start, int length) throws SAXException {
		if (dataHolder.isDisposed()) {
			throw new EndOfProcessingException();
		}
		int depth = nodeCountManager.getStartedElementsInfo().length;
		// Text is not copied while only the root element is open.
		if (needToGenerateOutputData() && depth != 1) {
			getCurrentXmlBuilder().characters(ch, start, length);
		}
	}
	public void endDocument() throws SAXException {
		if (dataHolder.isDisposed()) {
			throw new EndOfProcessingException();
		}
		// After a full group the builder is null, so nothing more is published here; a group still
		// open at document end, for example the third item with division 2, is published as a
		// final partial chunk.
		if (isXmlBuilderAvailable()) {
			getCurrentXmlBuilder().endDocument();
			// setCurerntContent blocks this parser thread until the consumer has taken the
			// previous chunk.
			dataHolder.setCurerntContent(getCurrentXmlBuilder().getResult());
		}
	}

	private XmlBuilder getCurrentXmlBuilder() {
		if (!isXmlBuilderAvailable()) {
			throw new IllegalStateException("XmlBuilder is not available.");
		}
		return builder;
	}

	private boolean needToGenerateOutputData() {
		// True for index 1 to division; with division 3, index 0 (between groups) copies nothing.
		return 1 <= index && index <= division;
	}
	private void recreateXmlBuilder() throws SAXException {
		try {
			builder = DataBuilderFactory.newMemoryXmlBuilder();
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}

	private void clearXmlBuilder() {
		builder = null;
	}
	private boolean isXmlBuilderAvailable() {
		return builder != null;
	}


	private void generateStartTags() throws SAXException {
		ElementInfo[] startedElementsInfo = nodeCountManager.getStartedElementsInfo();
		int length = startedElementsInfo.length;
		for (int i = 0; i < length; i++) {
			ElementInfo info = startedElementsInfo[i];
			getCurrentXmlBuilder().startElement(info.getNamespaceURI(), info.getLocalName(), info.getQName(), info.getAttributes());
		}
	}

	private void generateEndTags() throws SAXException {
		ElementInfo[] startedElementsInfo = nodeCountManager.getStartedElementsInfo();
		int infoLength = startedElementsInfo.length;
		for (int i = infoLength - 1; i >= 0; i--) {
			ElementInfo info = startedElementsInfo[i];
			getCurrentXmlBuilder().endElement(info.getNamespaceURI(), info.getLocalName(), info.getQName());
		}
		// Reuses endDocument to finish and publish the chunk; endElement clears the builder
		// afterwards.
		endDocument();
	}

}
