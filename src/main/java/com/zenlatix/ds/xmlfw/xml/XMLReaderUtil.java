/*
 * Builds SAX readers for XML Schema or DTD validation, all drawn from one namespace-aware,
 * validating parser factory created when the class loads. Each public call first checks that the
 * given path exists, throwing FileNotFoundException otherwise. It then creates a fresh parser from
 * the shared factory and returns that parser's XMLReader.
 */
package com.zenlatix.ds.xmlfw.xml;

import java.io.File;
import java.io.FileNotFoundException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

import org.xml.sax.XMLReader;

/**
 * XML Reader를 생성하기 위한 Util 
 * 
 */
public class XMLReaderUtil
{
	/**
	 * Standard SAX property name under which callers register a LexicalHandler on the returned
	 * readers.
	 */
	public static final String KEY_LEX_HANDLER = "http://xml.org/sax/properties/lexical-handler";
	
	private final static SAXParserFactory VALIDATION_SAX_PARSER_FACTORY;
	
	private static final String KEY_SCHEMA_LANG = "http://java.sun.com/xml/jaxp/properties/schemaLanguage";
	private static final String SCHEMA_LANG = "http://www.w3.org/2001/XMLSchema";
	private static final String KEY_SCHEMA_SRC =  "http://java.sun.com/xml/jaxp/properties/schemaSource";

	static {
		SAXParserFactory tmpValF = null;
		try {
			// Any failure, including an IllegalStateException from createSAXParserFactory, aborts
			// class loading, so later uses of the class fail with NoClassDefFoundError.
			tmpValF = createSAXParserFactory(true);
		} catch (Throwable t) {
			throw new ExceptionInInitializerError(t);
		}
		
		VALIDATION_SAX_PARSER_FACTORY = tmpValF;
	}
	
	private XMLReaderUtil() {}
	
	public static XMLReader newXMLSchemaValidationXMLReader(String schemaPath) throws Exception {
		
		File schemaFile = new File(schemaPath);
		if (!schemaFile.exists())
			throw new FileNotFoundException(schemaFile.toString());
		
		SAXParser validationParser = VALIDATION_SAX_PARSER_FACTORY.newSAXParser();
		// schemaLanguage must be set before schemaSource or JAXP rejects the source. The path
		// becomes a file URI, e.g. /data/a b.xsd becomes file:/data/a%20b.xsd.
		validationParser.setProperty(KEY_SCHEMA_LANG, SCHEMA_LANG);
		validationParser.setProperty(KEY_SCHEMA_SRC, schemaFile.toURI().toASCIIString());
		
		return validationParser.getXMLReader();
	}
	
	/**
	 * Checks only that the file exists; the returned reader carries no schema properties.
	 */
	public static XMLReader newDTDValidationXMLReader(String schemaPath) throws Exception {
		
		File schemaFile = new File(schemaPath);
		if (!schemaFile.exists())
			throw new FileNotFoundException(schemaFile.toString());
		
		SAXParser validationParser = VALIDATION_SAX_PARSER_FACTORY.newSAXParser();
		
		return validationParser.getXMLReader();
	}
	
	/**
	 * Disabling both features stops the parser from loading external general and parameter
	 * entities. A factory that does not recognise or support either feature turns the call into an
	 * IllegalStateException.
	 */
	private static SAXParserFactory createSAXParserFactory(boolean validation) {
	
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);
		if (validation)
			factory.setValidating(true);
		try {
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException e) {
			throw new IllegalStateException(e);
		} catch (SAXNotRecognizedException e) {
			throw new IllegalStateException(e);
		} catch (SAXNotSupportedException e) {
			throw new IllegalStateException(e);
		}
		
		return factory;
	}

}
