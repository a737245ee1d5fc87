/*
 * Snapshot of one SAX start tag, kept so that SeparatedXmlBuilder can later replay ancestor start
 * and end tags. The attributes are copied into a fresh AttributesImpl because a SAX parser may
 * reuse its Attributes object after startElement returns.
 */
package com.zenlatix.ds.dp.modules.converter.filter;

import com.zenlatix.ds.common.fw.Assert;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.AttributesImpl;

final class ElementInfo {
	private final String namespaceURI;
	private final String localName;
	private final String qName;
	private final Attributes atts;

	ElementInfo(String namespaceURI, String localName, String qName, Attributes atts) {
		Assert.notNull(qName, "qName");
		this.namespaceURI = namespaceURI;
		this.localName = localName;
		this.qName = qName;
		this.atts = cloneAttributes(atts);
	}

	public String getNamespaceURI() { return namespaceURI; }
	public String getLocalName() { return localName; }
	public String getQName() { return qName; }
	public Attributes getAttributes() { return atts; }

	/**
	 * A null attribute list yields an empty AttributesImpl, so getAttributes never returns null.
	 */
	private Attributes cloneAttributes(Attributes atts) {
		AttributesImpl newAtts = new AttributesImpl();
		if (atts != null) {
			newAtts.setAttributes(atts);
		}
		return newAtts;
	}
}
