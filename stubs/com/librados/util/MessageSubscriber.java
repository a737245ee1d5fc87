/*
 * Stand-in for the Librados EICS SAP adapter (com.librados.*, proprietary; no registry serves it).
 * Integration components and their events are read from a properties file (EICSConfig); events
 * travel as JMS messages through the broker the JNDI settings name (an in-JVM ActiveMQ in tests).
 */
package com.librados.util;

import javax.jms.MessageListener;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicSession;
import javax.jms.TopicSubscriber;
import javax.naming.Context;

/**
 * Hands the messages of a topic that carry the filter to a listener. The filter travels in the
 * message property "EICSFilter".
 */
public class MessageSubscriber {

	static final String FILTER_PROPERTY = "EICSFilter";

	private final Context context;
	private final String topicName;
	private final String factoryName;
	private final MessageListener listener;
	private String filter;
	private TopicConnection connection;

	public MessageSubscriber(Context context, int mode, String topicName, String factoryName, MessageListener listener) {
		this.context = context;
		this.topicName = topicName;
		this.factoryName = factoryName;
		this.listener = listener;
	}

	public void setMessageFilter(String filter) {
		this.filter = filter;
	}

	public void subscribe() throws Exception {
		TopicConnectionFactory factory = (TopicConnectionFactory) context.lookup(factoryName);
		connection = factory.createTopicConnection();
		TopicSession session = connection.createTopicSession(false, TopicSession.AUTO_ACKNOWLEDGE);
		String selector = filter == null ? null : FILTER_PROPERTY + " = '" + filter.replace("'", "''") + "'";
		TopicSubscriber subscriber = session.createSubscriber((Topic) context.lookup(topicName), selector, false);
		subscriber.setMessageListener(listener);
		connection.start();
	}

	public void close() throws Exception {
		if (connection != null) {
			connection.close();
			connection = null;
		}
	}
}
