/*
 * Receives one message from the topic of a TopicResource within a configured subscription period
 * and returns it as an XML Document under main_data. After the configuration is applied to the
 * resource's properties, the operation uses either the XA topic session or a fresh non-transacted
 * client-acknowledge connection and session. Both paths poll with 300 ms receives until a message
 * arrives or the period runs out. A message of the desired type is converted; otherwise the
 * processor's no-message document is returned.
 */
package com.zenlatix.ds.dp.modules.adapter.jms;

import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.dp.modules.adapter.jms.message.DesiredMessageType;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.util.HashMap;
import java.util.Map;

import javax.jms.Message;
import javax.jms.Session;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicSession;
import javax.jms.TopicSubscriber;
import javax.jms.XATopicSession;

import org.w3c.dom.Document;

public class GetTopicOperation extends GetJMSDataOperation {
	public GetTopicOperation(OperationConfiguration conf, OperationContext context, JMSResource resource) {
		super(conf, context, resource);
	}

	public Map execute(Map inputData) throws Exception {
		TopicResource resource = (TopicResource) getResource();
		LoggingContext log = getContext().log();
		log.info(JMSProperty.getString(JMSLocalKeys.START_TO_RECEIVE_MESSAGE));
		JMSAdapterProperties properties = resource.getJMSAdapterProperties();
		// Applies this operation's configuration to the resource's properties before any of them
		// is read below.
		properties.setupGetTopicProperties(getConf());
		
		if (!properties.isSupportXA()) {
			if (log.isDebugEnabled()) log.debug("getData No XA Support");
			return getDataNoXASupport(properties, resource);
		}
		else {
			if (log.isDebugEnabled()) log.debug("getData with XA support");
		}

		TopicSubscriber topicSubscriber = null;
		TopicSession topicSession = null;
		try {
			XATopicSession xaTopicSession = resource.getXATopicSession();
			topicSession = xaTopicSession.getTopicSession();
			// A non-durable subscriber sees only messages published after it is created, so
			// anything sent before this point is not received.
			topicSubscriber = topicSession.createSubscriber(resource.getTopic());
			resource.getXATopicConnection().start();
			Message reMsg = null;
			// The do-while always receives at least once, even with a period of 0. With the
			// default period of 1000 and receives that time out, the checks fall at about 300,
			// 600, 900 and 1200 ms. That makes four receives, so the call can take around 1200 ms.
			long subscriptionPeriod = properties.getTopicSubscriptionPeriod();
			long startingTime = System.currentTimeMillis();
			do {
				reMsg = topicSubscriber.receive(300);
			} while (reMsg == null && (System.currentTimeMillis() - startingTime < subscriptionPeriod));
			String desiredMessageType = properties.getDesiredMessageType();
			// Only a message accepted by isDesiredMessageType is converted. Anything it rejects
			// falls through to the no-message document.
			if (DesiredMessageType.isDesiredMessageType(desiredMessageType, reMsg)) {
				JMSMessageProcessor processor = JMSMessageProcessor.getProcessor();
				Document message = processor.message2Document("TOPIC", reMsg, properties, getContext());
				Map<String, Document> map = new HashMap<String, Document>();
				map.put("main_data", message);
				return map;
			}
			JMSMessageProcessor processor = JMSMessageProcessor.getProcessor();
			Document message = processor.noMessage2Document();
			Map<String, Document> map = new HashMap<String, Document>();
			map.put("main_data", message);
			return map;
		}
		finally {
			// On this path only the subscriber is closed; the XA session obtained from the
			// resource is not closed here.
			if (topicSubscriber != null) topicSubscriber.close();
		}
	}

	/**
	 * Polls the same way as execute, but over a connection and session created here. The message
	 * is acknowledged only after conversion succeeds.
	 */
	private Map getDataNoXASupport(JMSAdapterProperties jmsAdapterProps, TopicResource topicResource)
			throws Exception {
		TopicConnection topicConn = null;
		LoggingContext log = getContext().log();
		log.info(JMSProperty.getString(JMSLocalKeys.GETTING_TOPIC_MESSAGE));
		try {
			topicConn = topicResource.getTopicConnection();
			TopicSession tSession = null;
			try {
				// Non-transacted with CLIENT_ACKNOWLEDGE, so the acknowledge call below is the
				// only point where a received message is confirmed.
				tSession = topicConn.createTopicSession(false, Session.CLIENT_ACKNOWLEDGE);
				TopicSubscriber topicSubscriber = null;
				try {
					Topic topic = topicResource.getTopic();
					topicSubscriber = tSession.createSubscriber(topic);
					Message reMsg = null;
					topicConn.start();
					long subscriptionPeriod = jmsAdapterProps.getTopicSubscriptionPeriod();
					long startingTime = System.currentTimeMillis();
					do {
						reMsg = topicSubscriber.receive(300);
					} while (reMsg == null && ((System.currentTimeMillis() - startingTime) < subscriptionPeriod));

					String desiredMessageType = jmsAdapterProps.getDesiredMessageType();
					Document resultDoc = null;
					if (DesiredMessageType.isDesiredMessageType(desiredMessageType, reMsg)) {
						if (log.isDebugEnabled()) log.debug("Creating XML doc to reprent the topic message");
						JMSMessageProcessor processor = JMSMessageProcessor.getProcessor();
						resultDoc = processor.message2Document("TOPIC", reMsg, jmsAdapterProps, getContext());
						reMsg.acknowledge();
					}
					else {
						JMSMessageProcessor processor = JMSMessageProcessor.getProcessor();
						resultDoc = processor.noMessage2Document();
					}
					
					Map<String, Document> ret = new HashMap<String, Document>();
					ret.put("main_data", resultDoc);
					return ret;
				}
				finally {
					if (topicSubscriber != null) topicSubscriber.close();
				}
			}
			finally {
				if (tSession != null) tSession.close();
			}
		}
		finally {
			// Closed last, after the subscriber and the session, reversing the order in which they
			// were opened.
			if (topicConn != null) topicConn.close();
		}
	}
}
