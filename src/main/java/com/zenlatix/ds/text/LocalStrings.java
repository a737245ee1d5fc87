/*
 * Supplies the English texts for the LocalKeys constants as a java.util.ListResourceBundle. The
 * static values table pairs each constant's key string with a text, and numbered placeholders such
 * as {0} in the texts are filled by whoever formats them. getContents hands the table to
 * ListResourceBundle, which builds its lookup map from it on first use.
 */
package com.zenlatix.ds.text;

import java.io.Serializable;
import java.util.ListResourceBundle;

/**
 * Implementing LocalKeys only brings its constants into scope unqualified. Reading .key from each
 * one gives the String that ResourceBundle lookups match against.
 */
public class LocalStrings extends ListResourceBundle implements LocalKeys,
    Serializable {
    /**
     * Each row is {key string, text}. If a key string appears twice, the later row wins. A key
     * with no row makes its lookup throw MissingResourceException unless a parent bundle supplies
     * it. The overwrite-mode description joins its three lines with the line.separator system
     * property, falling back to "\n" when it is unset; this is read once, at class initialization.
     */
    public static final String[][] values = { { INVALID_PROPERTY_EXCEPTION_KEY_IS_NOT_FOUND.key, "The key \"{0}\" is not found." }, //$NON-NLS-1$ //$NON-NLS-2$
        { INVALID_PROPERTY_EXCEPTION_VALUE_IS_DUPLICATED.key, "The value \"{1}\" of the key \"{0}\" is duplicated with the value of the key \"{2}\"." }, //$NON-NLS-1$ //$NON-NLS-2$
        { INVALID_PROPERTY_EXCEPTION_VALUE_IS_EMPTY.key, "The value of the key \"{0}\" is empty." }, //$NON-NLS-1$
        { INVALID_PROPERTY_EXCEPTION_VALUE_IS_INVALID.key, "The value \"{1}\" of the key \"{0}\" is invalid." }, //$NON-NLS-1$ //$NON-NLS-2$
        { INVALID_PROPERTY_EXCEPTION_VALUE_IS_NOT_NUMERIC.key, "The value \"{1}\" of the key \"{0}\" is not numeric." }, //$NON-NLS-1$ //$NON-NLS-2$
        { INVALID_PROPERTY_EXCEPTION_VALUE_SHOULD_BE_GREATER_THAN.key, "The value \"{1}\" of the key \"{0}\" should be greater than {2}." }, //$NON-NLS-1$ //$NON-NLS-2$
        { INVALID_PROPERTY_EXCEPTION_IMPOSSIBLE_VALUE.key, "Impossible value \"{0}\" is specified." }, //$NON-NLS-1$
        { INVALID_FORMAT_EXCEPTION_UNMATCHED_QUOTE.key, "An unmatched quote is found." }, //$NON-NLS-1$
        { MESSAGE_INTERNAL_PARSING_ERROR.key, "Failed to parse the text: {0}" }, //$NON-NLS-1$
        { CONSTRAINT_CHARSET_NAME_VIOLATION.key, "The charset \"{0}\" is not supported." }, //$NON-NLS-1$
        { PROP_KEY_DESC_APPEND.key, "Please specify whether or not to append data to the specified file." }, //$NON-NLS-1$
        { PROP_KEY_DESC_DATA_FILE.key, "Please specify a text file." }, //$NON-NLS-1$
        { PROP_KEY_DESC_DELIMITER.key, "Please input a delimiter character." }, //$NON-NLS-1$
        { PROP_KEY_DESC_ENCODING.key, "Please specify the character encoding of the specified file." }, //$NON-NLS-1$
        { PROP_KEY_DESC_NEWLINE.key, "Please specify a newline character for writing the specified file." }, //$NON-NLS-1$
        { PROP_KEY_DESC_OVERWRITE_MODE.key, "Please choose if overwriting the exisiting file is permitted." + System.getProperty("line.separator", "\n") + "true: Permitted." + System.getProperty("line.separator", "\n") + "false: Not permitted." }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
        { WIZARD_BUTTON_OK.key, "OK" }, //$NON-NLS-1$
        { WIZARD_ENCODING_LABEL.key, "Encoding for Prefiew:" }, //$NON-NLS-1$
        { WIZARD_TITLE.key, "Preview({0})" }, //$NON-NLS-1$
        { WIZARD_MESSAGE_INVALID_ENCODING.key, "Encoding is not found or invalid." }, //$NON-NLS-1$
        { WIZARD_MESSAGE_INVALID_ENCODING_TITLE.key, "Encoding Error" }, //$NON-NLS-1$
        { WIZARD_MESSAGE_TARGET_FILE_NOT_SPECIFIED.key, "Please specify the file." }, //$NON-NLS-1$
        {
            WIZARD_MESSAGE_TARGET_FILE_NOT_SPECIFIED_TITLE.key,
            "File is not specified." }, { WIZARD_MESSAGE_TARGET_FILE_INVALID.key,
            "File is invalid." }, { WIZARD_MESSAGE_TARGET_FILE_INVALID_TITLE.key,
            "Error(s) are occurred" },
        { WIZARD_MESSAGE_TARGET_FILE_NOT_FOUND.key, "\"{0}\" is not found." },
        { WIZARD_MESSAGE_TARGET_FILE_NOT_FOUND_TITLE.key,
            "The file is not found." }, { ENCODING_LIST.key,
            "ASCII UTF8 UTF16 ISO8859_1" }, //$NON-NLS-1$
        { ENCODING_ASCII.key, "ASCII ({0})" }, //$NON-NLS-1$
        { ENCODING_ISO8859_1.key, "ISO Latin-1 ({0})" }, //$NON-NLS-1$
        { ENCODING_UTF8.key, "Unicode ({0})" }, //$NON-NLS-1$
        { ENCODING_UTF16.key, "Unicode ({0})" } //$NON-NLS-1$
    };

    /**
     * ListResourceBundle calls this when it first needs its table and fails on a null key or value
     * in any row. Every call returns the same static array.
     */
    @Override
    public Object[][] getContents() {
        // Lookups go by key string, not by position, so reordering rows changes no result.
        return values;
    }
}
