/*
 * Property-key strings for JMS topics, queues and their connection factories, plus keys for the
 * naming-context factory and provider URL and the outbound servlet topics. The interface only
 * declares constants; implementers and callers read them as `String` fields.
 */
package com.zenlatix.ds.trigger.sap;

public interface SapTriggerJMSConstants
{
	String ERROR_TOPIC_CONNECTION_FACTORY = "error.topic.conn.factory";
	String ERROR_TOPIC = "error.topic";
	String EVENT_TOPIC = "event.topic";
	String EVENT_TOPIC_CONNECTION_FACTORY = "event.topic.conn.factory";
	String EVENT_RESPONSE_TOPIC_CONNECTION_FACTORY = "event.response.topic.conn.factory";
	String EVENT_RESPONSE_TOPIC = "event.response.topic";
	String EVENT_QUEUE = "event.queue";
	String EVENT_QUEUE_CONNECTION_FACTORY = "event.queue.conn.factory";

	String RDBMS_TOPIC_CONNECTION_FACTORY = "librados.outbound.rdbms.servlet.topic";
	String RDBMS_TOPIC = "";

	/**
	 * These two keys name the initial context factory and the provider URL that a naming lookup
	 * would need.
	 */
	String INITIAL_CONTEXT_FACTORY = "initialcontextfactory";
	String PROVIDER_URL = "providerurl";

	String INBOUND_TOPIC				                    = "inbound.topic";
	String INBOUND_TOPIC_CONN_FACTORY	                    = "inbound.topic.conn.factory";

	/**
	 * The outbound servlet topics share one connection-factory key and differ only by their topic
	 * key.
	 */
	String LIBRADOS_OUTBOUND_SERVLET_TOPIC_CONN_FACTORY	    = "librados.outbound.servlet.topic.conn.factory";
	String LIBRADOS_OUTBOUND_JDE_SERVLET_TOPIC			    = "librados.outbound.jde.servlet.topic";
	String LIBRADOS_OUTBOUND_PS_SERVLET_TOPIC			    = "librados.outbound.ps.servlet.topic";
	String LIBRADOS_OUTBOUND_OA_SERVLET_TOPIC			    = "librados.outbound.oa.servlet.topic";
	String LIBRADOS_OUTBOUND_SIEBEL_SERVLET_TOPIC		    = "librados.outbound.siebel.servlet.topic";
}
