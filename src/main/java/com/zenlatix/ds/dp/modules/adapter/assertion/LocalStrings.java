/*
 * Supplies English text for every key declared in LocalKeys as a ListResourceBundle. Implementing
 * LocalKeys lets the table name the key constants unqualified. Each row reads the constant's key
 * string, so bundle lookups by those strings find this text.
 */
package com.zenlatix.ds.dp.modules.adapter.assertion;

import java.io.Serializable;
import java.util.ListResourceBundle;

public class LocalStrings extends ListResourceBundle implements LocalKeys, Serializable
{
	public static final String[][] values = {
	    { MODULE_LABEL.key, "Assertion" },
	    { ASSERTION_COMPONENT_TITLE.key, "Assertion" },
		{ COMMENT_OPTION_LABEL.key, "Comment" },
		{ ASSERT_TYPE_CONSTRAINT_LABEL.key, "Assert Type" },
        { ASSERT_TYPE_CONSTRAINT_SHORTCUT.key, "A" },
        { ASSERT_TYPE_CONSTRAINT_DESCRIPTION.key, "Select the assert type" },
        { EQUALS_TYPE_CONSTRAINT_LABEL.key, "Equals Type" },
        { EQUALS_TYPE_CONSTRAINT_SHORTCUT.key, "E" },
        { EQUALS_TYPE_CONSTRAINT_DESCRIPTION.key, "Select the equals type" },
        { XML_FILE_PATH_CONSTRAINT_LABEL.key, "XML File Path" },
        { XML_FILE_PATH_CONSTRAINT_SHORTCUT.key, "P" },
        { XML_FILE_PATH_CONSTRAINT_DESCRIPTION.key, "Specify the xml file" },
        { XML_TEXT_CONSTRAINT_LABEL.key, "XML Text" },
        { XML_TEXT_CONSTRAINT_SHORTCUT.key, "T" },
        { XML_TEXT_CONSTRAINT_DESCRIPTION.key, "Input the xml text data" },
        { ASSERT_INVERSE_CONSTRAINT_LABEL.key, "Inverse the result of assertion" },
        { ASSERT_INVERSE_CONSTRAINT_SHORTCUT.key, "I" },
		{ ASSERT_INVERSE_CONSTRAINT_DESCRIPTION.key, "Inverse the result of assertion" },
		{ COMMENT_CONSTRAINT_LABEL.key, "Comment" },
		{ COMMENT_CONSTRAINT_SHORTCUT.key, "C" },
		{ COMMENT_CONSTRAINT_DESCRIPTION.key, "Specify the comment." },
};

	/**
	 * This is the implementation of ListResourceBundle overriding abstract 
	 * method getContents, return language-specific values
	 * @return language-specific resources in Object[][] form
	 */
	@Override
	public Object[][] getContents()
	{
		// ListResourceBundle builds its lookup table from this result, and every call returns the
		// same static array.
		return values;
	}
}
