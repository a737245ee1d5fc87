/*
 * Stand-in for the Librados EICS SAP adapter (com.librados.*, proprietary; no registry serves it).
 * Integration components and their events are read from a properties file (EICSConfig); events
 * travel as JMS messages through the broker the JNDI settings name (an in-JVM ActiveMQ in tests).
 */
package com.librados.ra.sap.cci;

/**
 * How an SAP event is answered: an IDoc or reply type 0 takes no reply.
 */
public class SAPEventInteractionSpec {

	private final boolean sapIDocument;
	private final int replyType;

	public SAPEventInteractionSpec(boolean sapIDocument, int replyType) {
		this.sapIDocument = sapIDocument;
		this.replyType = replyType;
	}

	public boolean isSapIDocument() {
		return sapIDocument;
	}

	public int getReplyType() {
		return replyType;
	}
}
