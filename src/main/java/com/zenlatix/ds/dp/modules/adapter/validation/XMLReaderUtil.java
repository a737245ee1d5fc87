/*
 * Builds SAX XMLReaders that validate against a given schema file, one kind for XML Schema and one
 * for DTDs. Both come from a single namespace-aware, validating SAXParserFactory, created once
 * when the class loads, with external general and parameter entities switched off. The XML Schema
 * reader is tied to its schema through JAXP properties on its parser. The DTD reader carries no
 * schema, so the parsed document must declare the DTD itself, as ValidateOperation.executeDTD
 * arranges.
 */
package com.zenlatix.ds.dp.modules.adapter.validation;

import java.io.File;
import java.io.FileNotFoundException;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.XMLReader;

/**
 * XML Reader に関するユーティリティです。
 */
class XMLReaderUtil {

	/**
	 * SAX property name that ValidateOperation uses to register its builder as the lexical
	 * handler.
	 */
	static final String KEY_LEX_HANDLER = "http://xml.org/sax/properties/lexical-handler";

	/**
	 * Shared by every call. Each call takes its own SAXParser from it, so schema properties set on
	 * one parser never reach another.
	 */
	private static final SAXParserFactory VALIDATION_SAX_PARSER_FACTORY;

	/**
	 * Setting this JAXP property to the W3C XML Schema namespace makes the validating parser check
	 * against XML Schema instead of a DTD.
	 */
	private static final String KEY_SCHEMA_LANG = "http://java.sun.com/xml/jaxp/properties/schemaLanguage"; //$NON-NLS-1$
	private static final String SCHEMA_LANG = "http://www.w3.org/2001/XMLSchema"; //$NON-NLS-1$
	/**
	 * JAXP property that gives the schema location; here it is set to the schema file's absolute
	 * file URI.
	 */
	private static final String KEY_SCHEMA_SRC = "http://java.sun.com/xml/jaxp/properties/schemaSource"; //$NON-NLS-1$
	private static final String FEATURE_EXTERNAL_GENERAL_ENTITIES = "http://xml.org/sax/features/external-general-entities"; //$NON-NLS-1$
	private static final String FEATURE_EXTERNAL_PARAMETER_ENTITIES = "http://xml.org/sax/features/external-parameter-entities"; //$NON-NLS-1$

	//***************************************************************************
	// Non-instantiable
	//***************************************************************************

	private XMLReaderUtil() {
	}

	//***************************************************************************
	// Public Static Methods
	//***************************************************************************

	/**
	 * 引数のスキーマを使用する検証 XML Reader を返します。
	 * @param schemaPath スキーマファイルのパス (*.xsd)
	 * @throws Exception できない場合
	 */
	public static XMLReader newXMLSchemaValidationXMLReader(String schemaPath) throws Exception {

		File schemaFile = new File(schemaPath);
		// Only existence is checked. A path that exists but cannot be read or parsed as a schema
		// fails later, when the parser loads it.
		if (!schemaFile.exists()) {
			throw new FileNotFoundException(schemaFile.toString());
		}

		// 呼び出しごとに新しい SAXParser を生成します
		SAXParser validationParser = VALIDATION_SAX_PARSER_FACTORY.newSAXParser();
		// The language is set before the source, because JAXP accepts schemaSource only together
		// with an XML Schema language.
		validationParser.setProperty(KEY_SCHEMA_LANG, SCHEMA_LANG);
		validationParser.setProperty(KEY_SCHEMA_SRC, schemaFile.toURI().toASCIIString());
		return validationParser.getXMLReader();
	}

	/**
	 * 引数のスキーマを使用する検証 XML Reader を返します。
	 * @param schemaPath スキーマファイルのパス (*.dtd)
	 * @throws Exception できない場合
	 */
	public static XMLReader newDTDValidationXMLReader(String schemaPath) throws Exception {

		File schemaFile = new File(schemaPath);
		if (!schemaFile.exists()) {
			throw new FileNotFoundException(schemaFile.toString());
		}

		// Only existence is checked here; the DTD reaches the parser through the document's
		// DOCTYPE.
		SAXParser validationParser = VALIDATION_SAX_PARSER_FACTORY.newSAXParser();
		return validationParser.getXMLReader();
	}

	//***************************************************************************
	// Non-Public Static Methods
	//***************************************************************************

	/**
	 * SAXParserFactory のインスタンスを返します。
	 */
	private static SAXParserFactory createSAXParserFactory(boolean validation) {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);
		// The static initializer always passes true, so every parser from the shared factory
		// validates.
		if (validation) {
			factory.setValidating(true);
		}
		disableFeature(factory, FEATURE_EXTERNAL_GENERAL_ENTITIES);
		disableFeature(factory, FEATURE_EXTERNAL_PARAMETER_ENTITIES);
		return factory;
	}

	/**
	 * SAXParserFactory の機能を無効にします。
	 */
	private static void disableFeature(SAXParserFactory factory, String feature) {
		// If the parser implementation rejects either feature, factory creation fails with an
		// IllegalStateException that names the feature, instead of running with that feature
		// enabled.
		try {
			factory.setFeature(feature, false);
		} catch (Exception e) {
			throw new IllegalStateException(feature, e);
		}
	}

	//***************************************************************************
	// Static Initializer
	//***************************************************************************

	static {
		SAXParserFactory tmpValF = null;
		try {
			// Any failure here, including the IllegalStateException from disableFeature, becomes
			// an ExceptionInInitializerError. The class then fails to load, and later uses of it
			// throw NoClassDefFoundError.
			tmpValF = createSAXParserFactory(true);
		} catch (Throwable t) {
			throw new ExceptionInInitializerError(t);
		}
		VALIDATION_SAX_PARSER_FACTORY = tmpValF;
	}

}
