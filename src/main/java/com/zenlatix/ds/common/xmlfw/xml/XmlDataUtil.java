/*
 * Checks and repairs XML names, text and attribute values against the XML 1.0 character ranges.
 * The validate methods throw the matching Invalid exception, while the cleanse methods drop
 * offending characters instead. Names are matched against a pattern built from the name-start and
 * name-character ranges. Text is checked code point by code point.
 */
package com.zenlatix.ds.common.xmlfw.xml;

import com.zenlatix.ds.common.fw.xml.XMLException;
import com.zenlatix.ds.common.fw.xml.XMLUtil;

import java.util.regex.Pattern;

import org.w3c.dom.Document;

/**
 * Checks and cleansing of XML names and text against the XML 1.0 character rules.
 */
public final class XmlDataUtil {

	/**
	 * Character-class body of the characters allowed first in a name; it covers only characters up
	 * to U+FFFD.
	 */
	private static final String NAME_START = ":A-Z_a-z\\u00C0-\\u00D6\\u00D8-\\u00F6\\u00F8-\\u02FF\\u0370-\\u037D"
			+ "\\u037F-\\u1FFF\\u200C-\\u200D\\u2070-\\u218F\\u2C00-\\u2FEF\\u3001-\\uD7FF\\uF900-\\uFDCF\\uFDF0-\\uFFFD";
	private static final String NAME_CHAR = NAME_START + "\\-.0-9\\u00B7\\u0300-\\u036F\\u203F-\\u2040";
	private static final Pattern NAME = Pattern.compile("[" + NAME_START + "][" + NAME_CHAR + "]*");
	/**
	 * Matches one character that may not appear anywhere in a name; cleanseName strips these
	 * first.
	 */
	private static final Pattern NOT_NAME_CHAR = Pattern.compile("[^" + NAME_CHAR + "]");

	private XmlDataUtil() {
	}

	public static Document createDocument() throws XMLException {
		return XMLUtil.createDocument();
	}

	/** Whether qName declares a namespace: xmlns or xmlns:prefix. */
	public static boolean isNamespaceDeclarationAttribute(String qName) {
		return qName != null && (qName.equals("xmlns") || qName.startsWith("xmlns:"));
	}

	private static boolean isXmlChar(int c) {
		// Tab, line feed and carriage return are the only allowed controls; lone surrogates,
		// U+FFFE and U+FFFF fall outside every range.
		return c == 0x9 || c == 0xA || c == 0xD || (c >= 0x20 && c <= 0xD7FF) || (c >= 0xE000 && c <= 0xFFFD)
				|| (c >= 0x10000 && c <= 0x10FFFF);
	}

	private static boolean isValidText(String text) {
		// codePoints joins surrogate pairs, so a valid pair passes as one character while a lone
		// surrogate fails.
		return text.codePoints().allMatch(XmlDataUtil::isXmlChar);
	}

	private static String removeInvalidChars(String text) {
		StringBuilder buffer = new StringBuilder(text.length());
		text.codePoints().filter(XmlDataUtil::isXmlChar).forEach(buffer::appendCodePoint);
		return buffer.toString();
	}

	public static void validateName(String name) throws InvalidXMLNameException {
		if (name == null || !NAME.matcher(name).matches()) {
			throw new InvalidXMLNameException(name);
		}
	}

	public static void validateContent(char[] ch, int start, int length) throws InvalidXMLContentException {
		String text = new String(ch, start, length);
		if (!isValidText(text)) {
			throw new InvalidXMLContentException(text);
		}
	}

	public static void validateAttributeValue(String value) throws InvalidXMLAttributeValueException {
		// A null value is accepted.
		if (value != null && !isValidText(value)) {
			throw new InvalidXMLAttributeValueException(value);
		}
	}

	/** name without the characters a name may not hold; "_" when nothing is left. */
	public static String cleanseName(String name) {
		if (name == null) {
			return null;
		}
		String cleansed = NOT_NAME_CHAR.matcher(name).replaceAll("");
		// Characters valid inside a name but not at its start are then dropped from the front:
		// "1-a.b" becomes "a.b", and "123" becomes empty and so "_".
		while (cleansed.length() > 0 && !NAME.matcher(cleansed.substring(0, 1)).matches()) {
			cleansed = cleansed.substring(1);
		}
		return cleansed.isEmpty() ? "_" : cleansed;
	}

	public static String cleanseAttributeValue(String value) {
		return value == null ? null : removeInvalidChars(value);
	}

	public static String cleanseContent(char[] ch, int start, int length) {
		return removeInvalidChars(new String(ch, start, length));
	}
}
