/*
 * Holds string keys for JMS topics, queues and connection factories, plus context settings,
 * grouped by receiver: error, global event, event response, outbound and inbound.
 */
package com.zenlatix.ds.kernel.modules.cm.sap;

/**
 * As interface members, these fields are implicitly public, static and final, so any implementing
 * class can use them without qualification.
 */
public interface SapTriggerJMSConstants {
	
	// error event globlal receiver 
	static final String ERROR_TOPIC_CONNECTION_FACTORY = "error.topic.conn.factory";
	static final String ERROR_TOPIC= "error.topic";
	
	// global event receiver 
	static final String EVENT_TOPIC = "event.topic";
	static final String EVENT_TOPIC_CONNECTION_FACTORY = "event.topic.conn.factory";
	
	/**
	 * Keys for the topic that carries responses to events, kept apart from the plain event topic
	 * above.
	 */
	static final String EVENT_RESPONSE_TOPIC_CONNECTION_FACTORY = "event.response.topic.conn.factory";
	static final String EVENT_RESPONSE_TOPIC = "event.response.topic";
	
	/**
	 * Point-to-point counterpart of the event topic keys: a queue and its own connection factory
	 * key.
	 */
	static final String EVENT_QUEUE = "event.queue";
	static final String EVENT_QUEUE_CONNECTION_FACTORY = "event.queue.conn.factory";
	
	// outbound receiver
	static final String RDBMS_TOPIC_CONNECTION_FACTORY = "librados.outbound.rdbms.servlet.topic";
	static final String RDBMS_TOPIC = "";
	
	/**
	 * Keys for the initial context factory and provider URL settings used to reach the messaging
	 * objects.
	 */
	static final String INITIAL_CONTEXT_FACTORY = "initialcontextfactory";
	static final String PROVIDER_URL = "providerurl";
	
	// inbound receiver
	static final String INBOUND_TOPIC = "inbound.topic";
	static final String INBOUND_TOPIC_CONN_FACTORY = "inbound.topic.conn.factory";
	
	/**
	 * Connection factory key that sits beside the per-target outbound servlet topic keys declared
	 * below.
	 */
	static final String LIBRADOS_OUTBOUND_SERVLET_TOPIC_CONN_FACTORY = "librados.outbound.servlet.topic.conn.factory";
	
	// outboud receiver
	static final String LIBRADOS_OUTBOUND_JDE_SERVLET_TOPIC = "librados.outbound.jde.servlet.topic";
	static final String LIBRADOS_OUTBOUND_PS_SERVLET_TOPIC = "librados.outbound.ps.servlet.topic";
	static final String LIBRADOS_OUTBOUND_OA_SERVLET_TOPIC = "librados.outbound.oa.servlet.topic";
	static final String LIBRADOS_OUTBOUND_SIEBEL_SERVLET_TOPIC = "librados.outbound.siebel.servlet.topic";
}
