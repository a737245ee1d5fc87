/*
 * Constant message keys for TextCommonI18N.getString, grouped by use: property validation errors,
 * parse errors, property descriptions, wizard texts and encoding names. Each value is the string
 * handed to Messages, so changing a value changes which message is found, while a constant's name
 * can change without that effect.
 */
package com.zenlatix.ds.text;

public interface TextCommonLocalKeys
{
	/**
	 * Keys for rejected property values, covering a missing key and duplicate, empty, invalid,
	 * non-numeric, too-small or impossible values.
	 */
	public static final String INVALID_PROPERTY_EXCEPTION_KEY_IS_NOT_FOUND =
		"invalid.property.exception.key.is.not.found";
	
	public static final String INVALID_PROPERTY_EXCEPTION_VALUE_IS_DUPLICATED =
		"invalid.property.exception.value.is.duplicated";

	public static final String INVALID_PROPERTY_EXCEPTION_VALUE_IS_EMPTY =
		"invalid.property.exception.value.is.empty";
	
	public static final String INVALID_PROPERTY_EXCEPTION_VALUE_IS_INVALID =
		"invalid.property.exception.value.is.invalid";
	
	public static final String INVALID_PROPERTY_EXCEPTION_VALUE_IS_NOT_NUMERIC =
		"invalid.property.exception.value.is.not.numeric";
	
	public static final String INVALID_PROPERTY_EXCEPTION_VALUE_SHOULD_BE_GREATER_THAN =
		"invalid.property.exception.value.should.be.greater.than";
	
	public static final String INVALID_PROPERTY_EXCEPTION_IMPOSSIBLE_VALUE =
		"invalid.property.exception.impossible.value";
	
	/**
	 * CSVParser.next throws InvalidFormatException with this message when input ends inside a
	 * quoted value.
	 */
	public static final String INVALID_FORMAT_EXCEPTION_UNMATCHED_QUOTE =
		"invalid.format.exception.unmatched.quote";
	
	public static final String MESSAGE_INTERNAL_PARSING_ERROR =
		"message.internal.parsing.error";

	public static final String CONSTRAINT_CHARSET_NAME_VIOLATION =
		"constraint.charset.name.violation";

	/**
	 * Descriptions of the configurable properties: append, data file, delimiter, encoding, newline
	 * and overwrite mode.
	 */
	public static final String PROP_KEY_DESC_APPEND =
		"prop.key.desc.append";

	public static final String PROP_KEY_DESC_DATA_FILE =
		"prop.key.desc.data.file";

	public static final String PROP_KEY_DESC_DELIMITER =
		"prop.key.desc.delimiter";

	public static final String PROP_KEY_DESC_ENCODING =
		"prop.key.desc.encoding";

	public static final String PROP_KEY_DESC_NEWLINE =
		"prop.key.desc.newline";

	public static final String PROP_KEY_DESC_OVERWRITE_MODE =
		"prop.key.desc.overwrite.mode";

	/**
	 * Wizard texts; each wizard message key below is followed by a matching _TITLE key.
	 */
	public static final String WIZARD_BUTTON_OK = "wizard.button.ok";

	public static final String WIZARD_ENCODING_LABEL = "wizard.encoding.label";

	public static final String WIZARD_TITLE = "wizard.title";

	public static final String WIZARD_MESSAGE_INVALID_ENCODING =
		"wizard.message.invalid.encoding";

	public static final String WIZARD_MESSAGE_INVALID_ENCODING_TITLE =
		"wizard.message.invalid.encoding.title";

	public static final String WIZARD_MESSAGE_TARGET_FILE_NOT_SPECIFIED =
		"wizard.message.target.file.not.specified";

	public static final String WIZARD_MESSAGE_TARGET_FILE_NOT_SPECIFIED_TITLE =
		"wizard.message.target.file.not.specified.title";

	public static final String WIZARD_MESSAGE_TARGET_FILE_INVALID =
		"wizard.message.target.file.invalid";

	public static final String WIZARD_MESSAGE_TARGET_FILE_INVALID_TITLE =
		"wizard.message.target.file.invalid.title";

	public static final String WIZARD_MESSAGE_TARGET_FILE_NOT_FOUND =
		"wizard.message.target.file.not.found";

	public static final String WIZARD_MESSAGE_TARGET_FILE_NOT_FOUND_TITLE =
		"wizard.message.target.file.not.found.title";
	
	/**
	 * Key for the encoding list, followed by keys for individual encoding names.
	 */
	public static final String ENCODING_LIST = "encoding.list";

	public static final String ENCODING_ASCII = "encoding.ASCII";

	public static final String ENCODING_ISO8859_1 = "encoding.ISO8859_1";

	public static final String ENCODING_UTF8 = "encoding.UTF8";

	public static final String ENCODING_UTF16 = "encoding.UTF16";
}
