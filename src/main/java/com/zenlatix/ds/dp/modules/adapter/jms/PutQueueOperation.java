/*
 * Sends the XML in the main_data input to a JMS queue. execute applies this operation's
 * configuration to the resource's adapter properties and turns the input into a DOM document. With
 * XA off, it opens a new connection, a non-transacted session and a sender for each call, and
 * closes all three. With XA on, it reuses the XA session held by the resource and only creates and
 * closes a sender. In both paths the document becomes either one text message or a list of
 * messages, depending on the sent-as-XML-document setting, and execute returns an empty map.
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
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.jms.XAQueueSession;

import org.w3c.dom.Document;

/**
 * putData().<br>
 * 
 */
public class PutQueueOperation extends PutJMSDataOperation {

	/**
	 * Constructor.
	 * 
	 * @param conf
	 * @param context
	 * @param resource
	 */
	public PutQueueOperation(final OperationConfiguration conf, final OperationContext context, final JMSResource resource) {
		super(conf, context, resource);
	}

	public Map execute(final Map inputData) throws Exception {

		LoggingContext log = getContext().log();
		log.info(JMSProperty.getString(JMSLocalKeys.START_SEND_MESSAGE));

		QueueResource resource = (QueueResource) getResource();
		JMSAdapterProperties jmsAdapterProps = resource.getJMSAdapterProperties();
		// This runs before either flag is read, so isSupportXA and isSentAsXMLDoc below reflect
		// this operation's configuration.
		jmsAdapterProps.setupPutProperties(getConf());

		Object data = inputData.get("main_data");
		Document messageDoc = XmlFrameworkUtil.toDocument(data);
		if (!jmsAdapterProps.isSupportXA()) {
			if (log.isDebugEnabled()) {
				log.debug("putData No XA Support");
			}
			putDataNoXASupport(messageDoc, jmsAdapterProps, resource);
			return new HashMap();
		} else {
			if (log.isDebugEnabled()) {
				log.debug("putData with XA support");
			}
			// XA support is enabled
			QueueSender queueSender = null;
			try {
				// The XA session belongs to QueueResource and is closed by its cleanup, not here;
				// only the sender made for this call is closed in finally.
				XAQueueSession xaQueueSession = resource.getXAQueueSession();
				QueueSession queueSession = xaQueueSession.getQueueSession();
				queueSender = queueSession.createSender(resource.getQueue());
				JMSMessageProcessor processor = JMSMessageProcessor.getProcessor();

				List msgList = null;
				Message msg = null;
				if (jmsAdapterProps.isSentAsXMLDoc()) {
					// Send whole XML Doc as a message body
					msgList = processor.w3cDom2SingleTextMessage(messageDoc, queueSession);
				} else {

					msgList = processor.w3cDom2Message(messageDoc, queueSession, getContext());
				}

				// Messages are sent one at a time in list order. If one send throws, the earlier
				// messages have already been handed to the sender, the remaining ones are skipped,
				// and finally still closes the sender.
				Iterator iter = msgList.iterator();
				while (iter.hasNext()) {
					msg = (Message) iter.next();
					queueSender.send(msg);
				}

				log.info(JMSProperty.getString(JMSLocalKeys.MESSAGE_SENT));
				return new HashMap();
			} finally {
				// queueSender stays null when getting the session or creating the sender throws.
				if (queueSender != null) {
					queueSender.close();
				}
			} // end of finally
		} // end of else
	}

	/**
	 * @param messageDoc
	 * @param jmsAdapterProps
	 * @param q_Resource
	 * @return
	 * @throws Exception
	 */
	private Object putDataNoXASupport(final Document messageDoc, final JMSAdapterProperties jmsAdapterProps,
			final QueueResource q_Resource) throws Exception {
		// Nested try blocks close whatever was opened, in reverse order (sender, session,
		// connection), even when building or sending a message fails. getQueueConnection throws
		// JMSException for a resource initialised in XA mode, because only the non-XA branch of
		// init sets its factory.
		LoggingContext log = getContext().log();
		QueueConnection queueConn = null;
		List list;
		try {
			queueConn = q_Resource.getQueueConnection();
			// createQueueSession(boolean transacted, int acknowledgeMode);
			QueueSession qSession = null;
			try {
				// Non-transacted, so each send takes effect without a commit.
				qSession = queueConn.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);

				QueueSender sender = null;

				try {
					List msgList = null;
					JMSMessageProcessor processor = JMSMessageProcessor.getProcessor();
					if (jmsAdapterProps.isSentAsXMLDoc()) {
						// Send whole XML Doc as a message body
						msgList = processor.w3cDom2SingleTextMessage(messageDoc, qSession);
					} else {
						msgList = processor.w3cDom2Message(messageDoc, qSession, getContext());
					}

					Queue queue = q_Resource.getQueue();
					// The sender is created only after the messages are built, so a failure while
					// building leaves it null and skips its close.
					sender = qSession.createSender(queue);

					Iterator iter = msgList.iterator();
					while (iter.hasNext()) {
						Message msg = (Message) iter.next();
						sender.send(msg);
					}
					if (log.isDebugEnabled()) {
						log.debug("Message sent to a queue.");
					}
					// list is assigned only after every message has been sent, and it is what the
					// method returns.
					list = msgList;
				} finally {
					if (sender != null) {
						sender.close();
					}
				}

			} finally {
				if (qSession != null) {
					qSession.close();
				}
			}
		} finally {
			if (queueConn != null) {
				queueConn.close();
			}
		}
		return list;
	}
}
