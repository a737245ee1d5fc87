/*
 * Names each localizable text of this package as a ResourceKey constant that wraps a dotted lookup
 * string. LocalStrings implements this interface so it can use the constants without
 * qualification, and it maps each constant's key string to its English text. Every constant here
 * therefore needs a matching row there, and no two constants may share a key string.
 */
package com.zenlatix.ds.text;

import com.zenlatix.ds.common.fw.log.ResourceKey;

/**
 * Package-private, so only types in this package can implement this interface or name its
 * constants. Interface fields are implicitly public static final, so the modifiers below add
 * nothing.
 */
interface LocalKeys {
    /**
     * Keys for property-validation messages. Their texts in LocalStrings take the property key as
     * {0}, the rejected value as {1}, and a third item as {2}: the competing key for a duplicate,
     * or the lower bound for the greater-than check.
     */
    public static final ResourceKey INVALID_PROPERTY_EXCEPTION_KEY_IS_NOT_FOUND = new ResourceKey(
        "invalid.property.exception.key.is.not.found");

    public static final ResourceKey INVALID_PROPERTY_EXCEPTION_VALUE_IS_DUPLICATED = new ResourceKey(
        "invalid.property.exception.value.is.duplicated");

    public static final ResourceKey INVALID_PROPERTY_EXCEPTION_VALUE_IS_EMPTY = new ResourceKey(
        "invalid.property.exception.value.is.empty");

    public static final ResourceKey INVALID_PROPERTY_EXCEPTION_VALUE_IS_INVALID = new ResourceKey(
        "invalid.property.exception.value.is.invalid");

    public static final ResourceKey INVALID_PROPERTY_EXCEPTION_VALUE_IS_NOT_NUMERIC = new ResourceKey(
        "invalid.property.exception.value.is.not.numeric");

    public static final ResourceKey INVALID_PROPERTY_EXCEPTION_VALUE_SHOULD_BE_GREATER_THAN = new ResourceKey(
        "invalid.property.exception.value.should.be.greater.than");

    /**
     * Unlike the keys above, its text puts the value itself at {0} and takes no property key.
     */
    public static final ResourceKey INVALID_PROPERTY_EXCEPTION_IMPOSSIBLE_VALUE = new ResourceKey(
        "invalid.property.exception.impossible.value");

    /**
     * Its text has no placeholder, so it reads the same whatever arguments are passed.
     */
    public static final ResourceKey INVALID_FORMAT_EXCEPTION_UNMATCHED_QUOTE = new ResourceKey(
        "invalid.format.exception.unmatched.quote");

    /**
     * Its text appends argument {0} after a fixed prefix.
     */
    public static final ResourceKey MESSAGE_INTERNAL_PARSING_ERROR = new ResourceKey(
        "message.internal.parsing.error");

    public static final ResourceKey CONSTRAINT_CHARSET_NAME_VIOLATION = new ResourceKey(
        "constraint.charset.name.violation");

    /**
     * Descriptions of configurable settings, one per setting. None of their texts has a
     * placeholder.
     */
    public static final ResourceKey PROP_KEY_DESC_APPEND = new ResourceKey(
        "prop.key.desc.append");

    public static final ResourceKey PROP_KEY_DESC_DATA_FILE = new ResourceKey(
        "prop.key.desc.data.file");

    public static final ResourceKey PROP_KEY_DESC_DELIMITER = new ResourceKey(
        "prop.key.desc.delimiter");

    public static final ResourceKey PROP_KEY_DESC_ENCODING = new ResourceKey(
        "prop.key.desc.encoding");

    public static final ResourceKey PROP_KEY_DESC_NEWLINE = new ResourceKey(
        "prop.key.desc.newline");

    public static final ResourceKey PROP_KEY_DESC_OVERWRITE_MODE = new ResourceKey(
        "prop.key.desc.overwrite.mode");

    public static final ResourceKey WIZARD_BUTTON_OK = new ResourceKey(
        "wizard.button.ok");

    public static final ResourceKey WIZARD_ENCODING_LABEL = new ResourceKey(
        "wizard.encoding.label");

    public static final ResourceKey WIZARD_TITLE = new ResourceKey(
        "wizard.title");

    /**
     * Each wizard message key below has a _TITLE twin whose key string adds a ".title" suffix.
     * Together they pair a message text with its title text.
     */
    public static final ResourceKey WIZARD_MESSAGE_INVALID_ENCODING = new ResourceKey(
        "wizard.message.invalid.encoding");

    public static final ResourceKey WIZARD_MESSAGE_INVALID_ENCODING_TITLE = new ResourceKey(
        "wizard.message.invalid.encoding.title");

    public static final ResourceKey WIZARD_MESSAGE_TARGET_FILE_NOT_SPECIFIED = new ResourceKey(
        "wizard.message.target.file.not.specified");

    public static final ResourceKey WIZARD_MESSAGE_TARGET_FILE_NOT_SPECIFIED_TITLE = new ResourceKey(
        "wizard.message.target.file.not.specified.title");

    public static final ResourceKey WIZARD_MESSAGE_TARGET_FILE_INVALID = new ResourceKey(
        "wizard.message.target.file.invalid");

    public static final ResourceKey WIZARD_MESSAGE_TARGET_FILE_INVALID_TITLE = new ResourceKey(
        "wizard.message.target.file.invalid.title");

    public static final ResourceKey WIZARD_MESSAGE_TARGET_FILE_NOT_FOUND = new ResourceKey(
        "wizard.message.target.file.not.found");

    public static final ResourceKey WIZARD_MESSAGE_TARGET_FILE_NOT_FOUND_TITLE = new ResourceKey(
        "wizard.message.target.file.not.found.title");

    /**
     * Its text is the space-separated list "ASCII UTF8 UTF16 ISO8859_1". Each name equals the
     * suffix of one of the four "encoding." keys that follow.
     */
    public static final ResourceKey ENCODING_LIST = new ResourceKey(
        "encoding.list");

    /**
     * Display labels, one per encoding. Each text wraps {0} in parentheses. The UTF8 and UTF16
     * texts are identical, so only that argument tells them apart.
     */
    public static final ResourceKey ENCODING_ASCII = new ResourceKey(
        "encoding.ASCII");

    public static final ResourceKey ENCODING_ISO8859_1 = new ResourceKey(
        "encoding.ISO8859_1");

    public static final ResourceKey ENCODING_UTF8 = new ResourceKey(
        "encoding.UTF8");

    public static final ResourceKey ENCODING_UTF16 = new ResourceKey(
        "encoding.UTF16");
}
