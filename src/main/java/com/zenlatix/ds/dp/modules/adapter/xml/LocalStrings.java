/*
 * Default English texts for the keys in LocalKeys, served through the standard ListResourceBundle
 * lookup.
 */
package com.zenlatix.ds.dp.modules.adapter.xml;

import java.io.Serializable;
import java.util.ListResourceBundle;

/**
 * This class provides the messages.
 * 
 */
public class LocalStrings extends ListResourceBundle implements LocalKeys,
		Serializable {

	/**
	 * Each row pairs a key string with its text; the start messages carry a {0} placeholder for
	 * the file path.
	 */
	public final static String values[][] = {
			{ FILE_PATH_CONSTRAINT_LABEL.key, "File" },
			{ FILE_PATH_CONSTRAINT_SHORTCUT.key, "p" },
			{ FILE_PATH_CONSTRAINT_DESCRIPTION.key,
					"Specify the target XML File." },
			{ FILE_PATH_CONSTRAINT_FILE_DESCRIPTION.key, "XML File" },
			{ FILE_ENCODE_CONSTRAINT_LABEL.key, "Encode" },
			{ FILE_ENCODE_CONSTRAINT_SHORTCUT.key, "c" },
			{ FILE_ENCODE_CONSTRAINT_DESCRIPTION.key,
					"Specify a character code." },
			{ GET_XML_DATA_START.key,
					"Start retrieving data from XML File[{0}]." },
			{ PUT_XML_DATA_START.key,
					"Start inserting data from XML File[{0}]." } };

	/**
	 * Returns the shared array itself, so every lookup sees the same rows.
	 */
	public Object[][] getContents() {
		return values;
	}
}
