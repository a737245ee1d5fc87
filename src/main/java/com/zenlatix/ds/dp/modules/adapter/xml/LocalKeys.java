/*
 * Declares the resource keys for this module's messages. LocalStrings implements the interface to
 * map each key's string to its English text, and Res.getString looks texts up by these constants.
 */
package com.zenlatix.ds.dp.modules.adapter.xml;

import com.zenlatix.ds.common.fw.log.ResourceKey;

/**
 * This class provides keys of resources for the messages .
 * 
 */
interface LocalKeys {

	ResourceKey FILE_PATH_CONSTRAINT_LABEL = new ResourceKey(
			"file.path.constraint.label");

	ResourceKey FILE_PATH_CONSTRAINT_SHORTCUT = new ResourceKey(
			"file.path.constraint.shortcut");

	ResourceKey FILE_PATH_CONSTRAINT_DESCRIPTION = new ResourceKey(
			"file.path.constraint.description");

	ResourceKey FILE_PATH_CONSTRAINT_FILE_DESCRIPTION = new ResourceKey(
			"file.path.constraint.file.description");

	ResourceKey FILE_ENCODE_CONSTRAINT_LABEL = new ResourceKey(
			"file.encode.constraint.label");

	ResourceKey FILE_ENCODE_CONSTRAINT_SHORTCUT = new ResourceKey(
			"file.encode.constraint.shortcut");

	ResourceKey FILE_ENCODE_CONSTRAINT_DESCRIPTION = new ResourceKey(
			"file.encode.constraint.description");

	/**
	 * Its text takes the file path as placeholder {0}, filled by GetXmlDataOperation when reading
	 * starts.
	 */
	ResourceKey GET_XML_DATA_START = new ResourceKey("get.xml.data.start");

	ResourceKey PUT_XML_DATA_START = new ResourceKey("put.xml.data.start");
}
