/*
 * Stand-in for the Librados EICS SAP adapter (com.librados.*, proprietary; no registry serves it).
 * Integration components and their events are read from a properties file (EICSConfig); events
 * travel as JMS messages through the broker the JNDI settings name (an in-JVM ActiveMQ in tests).
 */
package com.librados.util;

import javax.jms.DeliveryMode;
import javax.jms.Message;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;
import javax.naming.Context;

/**
 * Publishes a text payload to a topic, with the filter in the message property "EICSFilter" and
 * the correlation id of the message it answers.
 */
public class MessagePublisher {

	private final Context context;
	private final String topicName;
	private final String factoryName;
	private String filter;
	private String payload;
	private String correlationId;
	private int deliveryMode = DeliveryMode.PERSISTENT;
	private int messageType;

	public MessagePublisher(Context context, int mode, String topicName, String factoryName) {
		this.context = context;
		this.topicName = topicName;
		this.factoryName = factoryName;
	}

	public void setMessageFilter(String filter) {
		this.filter = filter;
	}

	/**
	 * The payload is always sent as text; the type is kept for the caller's sake.
	 */
	public void setMessageType(int messageType) {
		this.messageType = messageType;
	}

	public void setDeliveryMode(int deliveryMode) {
		this.deliveryMode = deliveryMode;
	}

	public void setPayload(String payload) {
		this.payload = payload;
	}

	public void setJMSCorrelationId(String correlationId) {
		this.correlationId = correlationId;
	}

	public void publish() throws javax.jms.JMSException {
		try {
			TopicConnectionFactory factory = (TopicConnectionFactory) context.lookup(factoryName);
			TopicConnection connection = factory.createTopicConnection();
			try {
				TopicSession session = connection.createTopicSession(false, TopicSession.AUTO_ACKNOWLEDGE);
				TopicPublisher publisher = session.createPublisher((Topic) context.lookup(topicName));
				publisher.setDeliveryMode(deliveryMode);
				Message message = session.createTextMessage(payload);
				if (filter != null) {
					message.setStringProperty(MessageSubscriber.FILTER_PROPERTY, filter);
				}
				if (correlationId != null) {
					message.setJMSCorrelationID(correlationId);
				}
				publisher.publish(message);
			} finally {
				connection.close();
			}
		} catch (javax.naming.NamingException e) {
			javax.jms.JMSException jms = new javax.jms.JMSException(e.getMessage());
			jms.setLinkedException(e);
			throw jms;
		}
	}

	public void close() {
	}
}
