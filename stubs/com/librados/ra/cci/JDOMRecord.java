/*
 * Stand-in for the Librados EICS SAP adapter (com.librados.*, proprietary; no registry serves it).
 * Integration components and their events are read from a properties file (EICSConfig); events
 * travel as JMS messages through the broker the JNDI settings name (an in-JVM ActiveMQ in tests).
 */
package com.librados.ra.cci;

import java.io.Serializable;

/**
 * A record carried as an object message: the XML document as text.
 */
public class JDOMRecord implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String document;

	public JDOMRecord(String document) {
		this.document = document;
	}

	public String getDocumentString() {
		return document;
	}
}
