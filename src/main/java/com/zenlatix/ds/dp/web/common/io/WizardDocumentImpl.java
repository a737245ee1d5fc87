/*
 * Wraps an XhtmlDocument and builds the DOM and the data-model map lazily, on first request, under
 * the object lock, then keeps both for later calls.
 */
package com.zenlatix.ds.dp.web.common.io;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.dp.web.common.html.HTMLDocumentParser;
import com.zenlatix.ds.dp.web.common.html.XhtmlDocument;

import java.util.Map;
import java.util.SortedMap;

import org.w3c.dom.Document;

class WizardDocumentImpl implements WizardDocument {

	private final XhtmlDocument xhtml;

	private Document doc;

	private SortedMap dataModel;

	private final String enc;

	public WizardDocumentImpl(XhtmlDocument document, String encoding) {

		Assert.notNull(document, "document");

		this.xhtml = document;
		// The encoding is kept as given, including null; DocumentLoadManager compares it with the
		// requested encoding to decide on a cache hit.
		enc = encoding;
	}

	public XhtmlDocument getXhtmlDocument() {
		return xhtml;
	}

	public synchronized Document getDocument() throws Exception {
		if (doc==null) {
			// If parsing throws, doc stays null, so the next call parses again.
			doc = XMLUtil.parseString(xhtml.getXhtmlDocument(), true);
		}
		return doc;
	}

	public synchronized Map getDataModel() throws Exception {
		if (dataModel==null) {
			HTMLDocumentParser parser = new HTMLDocumentParser(xhtml);
			dataModel = parser.getDataModels();
		}
		return dataModel;
	}

	public String getEncoding() {
		return enc;
	}

}
