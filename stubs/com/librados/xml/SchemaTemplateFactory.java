/*
 * Stand-in for the Librados EICS SAP adapter (com.librados.*, proprietary; no registry serves it).
 * Integration components and their events are read from a properties file (EICSConfig); events
 * travel as JMS messages through the broker the JNDI settings name (an in-JVM ActiveMQ in tests).
 */
package com.librados.xml;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * An empty instance of a schema: the root element the schema declares under the given name.
 */
public final class SchemaTemplateFactory {

	private SchemaTemplateFactory() {
	}

	public static String getTemplateFromSchema(Document schema, String rootName) {
		Element root = schema == null ? null : schema.getDocumentElement();
		String name = root != null && root.hasAttribute("name") ? root.getAttribute("name") : rootName;
		return "<" + name + "/>";
	}
}
