/*
 * Publishes the XML in the main_data input to a JMS topic, mirroring the queue operation. execute
 * converts the input to a DOM document and applies this operation's configuration to the
 * resource's adapter properties. With XA off, the helper opens a new topic connection, a
 * non-transacted session and a publisher, and closes them in reverse order. With XA on, it reuses
 * the resource's XA topic session and closes only the publisher. Either way the document becomes
 * one text message or a list of messages, each published in order, and the result is an empty map.
 */
package com.zenlatix.ds.dp.modules.adapter.jms;

import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.xmlfw.XmlFrameworkUtil;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.jms.Message;
import javax.jms.Session;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;
import javax.jms.XATopicSession;

import org.w3c.dom.Document;

/**
 * putData().
 * 
 */
public class PutTopicOperation extends PutJMSDataOperation {

	/**
	 * Constructor.
	 * 
	 * @param conf
	 * @param context
	 * @param resource
	 */
	public PutTopicOperation(final OperationConfiguration conf, final OperationContext context, final JMSResource resource) {
		super(conf, context, resource);
	}

	public Map execute(final Map inputData) throws Exception {
		OperationContext context = getContext();
		// The factory creates this operation only for a TopicResource, so this cast holds for
		// operations built by it.
		TopicResource resource = (TopicResource) getResource();
		LoggingContext log = context.log();
		log.info(JMSProperty.getString(JMSLocalKeys.START_SEND_MESSAGE));
		Object data = inputData.get("main_data");
		Document messageDoc = XmlFrameworkUtil.toDocument(data);

		JMSAdapterProperties jmsAdapterProps = resource.getJMSAdapterProperties();
		// This runs before the flags are read, so isSupportXA and isSentAsXMLDoc reflect this
		// operation's configuration.
		jmsAdapterProps.setupPutProperties(getConf());

		if (!jmsAdapterProps.isSupportXA()) {
			// XA support is disabled
			if (log.isDebugEnabled()) {
				log.debug("putData No XA Support");
			}
			// The helper also returns an empty map, so both paths give the same result; the
			// MESSAGE_SENT info line is logged only on the XA path.
			return putDataNoXASupport(messageDoc, jmsAdapterProps, resource);
		} else {
			if (log.isDebugEnabled()) {
				log.debug("putData with XA support");
			}
			// XA support is enabled
			TopicPublisher topicPublisher = null;
			try {
				JMSMessageProcessor processor = JMSMessageProcessor.getProcessor();
				// The XA topic session is owned by the resource and is left open; only the
				// publisher made here is closed.
				XATopicSession xaTopicSession = resource.getXATopicSession();
				TopicSession topicSession = xaTopicSession.getTopicSession();

				topicPublisher = topicSession.createPublisher(resource.getTopic());
				List msgList = null;
				if (jmsAdapterProps.isSentAsXMLDoc()) {
					// Send whole XML Doc as a message body
					msgList = processor.w3cDom2SingleTextMessage(messageDoc, topicSession);
				} else {
					msgList = processor.w3cDom2Message(messageDoc, topicSession, context);
				}

				// Publishes in list order; if one publish throws, the rest are skipped and the
				// publisher is still closed.
				Iterator iter = msgList.iterator();
				while (iter.hasNext()) {
					Message msg = (Message) iter.next();
					topicPublisher.publish(msg);
				}
				log.info(JMSProperty.getString(JMSLocalKeys.MESSAGE_SENT));
				return new HashMap();
			} finally {
				if (topicPublisher != null) {
					topicPublisher.close();
				}
			}
		}
	}

	/**
	 * Non XA.
	 * 
	 * @param messageDoc
	 * @param jmsAdapterProps
	 * @param topicResource
	 * @return HashMap
	 * @throws Exception
	 *             Exception
	 */
	private Map putDataNoXASupport(final Object messageDoc, final JMSAdapterProperties jmsAdapterProps,
			final TopicResource topicResource) throws Exception {
		LoggingContext log = getContext().log();
		TopicConnection topicConn = null;

		try {
			topicConn = topicResource.getTopicConnection();
			TopicSession tSession = null;
			try {
				// createTopicSession(boolean transacted, int acknowledgeMode);
				tSession = topicConn.createTopicSession(false, Session.AUTO_ACKNOWLEDGE);
				List msgList = null;

				JMSMessageProcessor processor = JMSMessageProcessor.getProcessor();

				if (jmsAdapterProps.isSentAsXMLDoc()) {
					// Send whole XML Doc as a message body
					msgList = processor.w3cDom2SingleTextMessage((Document) messageDoc, tSession);
				} else {
					msgList = processor.w3cDom2Message((Document) messageDoc, tSession, getContext());
				}

				// The publisher is opened only after the messages are built. It is closed before
				// the session, and the session before the connection.
				TopicPublisher publisher = null;
				try {
					Topic topic = topicResource.getTopic();
					publisher = tSession.createPublisher(topic);
					Iterator iter = msgList.iterator();
					while (iter.hasNext()) {
						Message msg = (Message) iter.next();
						publisher.publish(msg);
					}

					if (log.isDebugEnabled()) {
						log.debug("Message published to a topic");
					}
					// Returning from inside the try still runs all three finally blocks, closing
					// the publisher, then the session, then the connection.
					return new HashMap();
				} finally {
					if (publisher != null) {
						publisher.close();
					}
				}
			} finally {
				if (tSession != null) {
					tSession.close();
				}
			}
		} finally {
			if (topicConn != null) {
				topicConn.close();
			}
		}
	}
}
