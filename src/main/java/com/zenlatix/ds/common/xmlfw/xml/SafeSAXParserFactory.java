/*
 * Builds namespace-aware SAX parsers with secure processing turned on and with external general
 * entities, external parameter entities and external DTD loading turned off.
 */
package com.zenlatix.ds.common.xmlfw.xml;

import javax.xml.XMLConstants;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

/**
 * SAX parsers that read no external entities or DTDs.
 */
public final class SafeSAXParserFactory {

	private SafeSAXParserFactory() {
	}

	public static SAXParser createParser() throws ParserConfigurationException, SAXException {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);
		factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		// If a factory does not recognize one of these feature names, setFeature throws, so no
		// parser is returned without the setting.
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		return factory.newSAXParser();
	}
}
