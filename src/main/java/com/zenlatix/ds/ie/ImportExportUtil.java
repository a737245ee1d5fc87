package com.zenlatix.ds.ie;

import com.zenlatix.ds.common.fw.xml.XMLUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * Helpers shared by export and import.
 */
public final class ImportExportUtil {

	private ImportExportUtil() {
	}

	/**
	 * Sets the status element of a stored trigger file (1 enabled, 2 disabled) and writes the file
	 * back.
	 */
	public static void changeTriggerStatus(File triggerFile, int status) throws Exception {
		Document doc = XMLUtil.parseFile(triggerFile);
		NodeList list = doc.getElementsByTagName("status");
		if (list.getLength() == 0) {
			throw new IllegalArgumentException("No trigger status in " + triggerFile.getName());
		}
		list.item(0).setTextContent(String.valueOf(status));
		try (OutputStream out = new FileOutputStream(triggerFile)) {
			XMLUtil.print(out, doc);
		}
	}
}
