/*
 * Receives at most one message from the configured queue and returns it under "main_data" as a DOM
 * document, or a no-message document. execute loads queue settings into the resource's properties,
 * then takes one of two paths. Without XA, a non-transacted CLIENT_ACKNOWLEDGE session on the
 * resource's queue connection receives a message and acknowledges it only when it is of the
 * desired type. With XA, the head of the queue is browsed first and is consumed by a receiver only
 * when its type matches, so a mismatched message is not taken off the queue.
 */
package com.zenlatix.ds.dp.modules.adapter.jms;

import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.dp.modules.adapter.jms.message.DesiredMessageType;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.jms.Message;
import javax.jms.Queue;
import javax.jms.QueueBrowser;
import javax.jms.QueueConnection;
import javax.jms.QueueReceiver;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.jms.XAQueueSession;

import org.w3c.dom.Document;

public class GetQueueOperation extends GetJMSDataOperation {
	public GetQueueOperation(OperationConfiguration conf, OperationContext context, JMSResource resource) {
		super(conf, context, resource);
	}

	public Map execute(Map inputData) throws Exception {
		QueueResource resource = (QueueResource) getResource();
		LoggingContext log = getContext().log();
		log.info(JMSProperty.getString(JMSLocalKeys.START_TO_RECEIVE_MESSAGE));
		JMSAdapterProperties properties = resource.getJMSAdapterProperties();
		// Loads this operation's configuration into the properties before the XA flag and desired
		// type are read from them.
		properties.setupGetQueueProperties(getConf());

		if (!properties.isSupportXA()) {
			if (log.isDebugEnabled()) log.debug("getData No XA Support");
			return this.getDataNoXASupport(properties, resource);
		}
		else {
			if (log.isDebugEnabled()) log.debug("getData with XA support");
		}

		QueueSession queueSession = null;
		try {
			QueueReceiver qreceiver = null;
			try {
				Document data = null;
				XAQueueSession xaQueueSession = resource.getXAQueueSession();
				queueSession = xaQueueSession.getQueueSession();
				// A browser peeks at the head message without consuming it; only the type check
				// below decides whether a receiver is created.
				QueueBrowser queueBrowser = queueSession.createBrowser(resource.getQueue());
				Enumeration enumration = queueBrowser.getEnumeration();
				if (enumration.hasMoreElements()) {
					Message msg = (Message) enumration.nextElement();
					String desiredMessageType = properties.getDesiredMessageType();
					resource.getXAQueueConnection().start();
					if (DesiredMessageType.isDesiredMessageType(desiredMessageType, msg)) {
						queueBrowser.close();
						// The browser is closed before the receiver is created; receive(300) waits
						// at most 300 milliseconds and returns null if nothing arrives.
						qreceiver = queueSession.createReceiver(resource.getQueue());
						resource.getXAQueueConnection().start();
						Message reMsg = qreceiver.receive(300);
						JMSMessageProcessor processor = JMSMessageProcessor.getProcessor();
						data = processor.message2Document("QUEUE", reMsg, properties, getContext());
					}
					else {
						JMSMessageProcessor processor = JMSMessageProcessor.getProcessor();
						data = processor.noMessage2Document();
					}
				}
				else {
					JMSMessageProcessor processor = JMSMessageProcessor.getProcessor();
					data = processor.noMessage2Document();
				}
				// "main_data" matches the output name declared by
				// GetJMSOperationFactory.createOperationIO.
				Map ret = new HashMap();
				ret.put("main_data", data);
				return ret;
			}
			finally {
				if (qreceiver != null) qreceiver.close();
			}
		}
		finally {
			if (queueSession != null) queueSession.close();
		}
	}

	/**
	 * Opens a connection, session and receiver per call and closes them in reverse order through
	 * nested finally blocks, even when conversion throws.
	 */
	private Map getDataNoXASupport(JMSAdapterProperties jmsAdapterProps, QueueResource resource) throws Exception {
		QueueConnection queueConn = null;
		LoggingContext log = getContext().log();
		log.info(JMSProperty.getString(JMSLocalKeys.GETTING_QUEUE_MESSAGE));
		try {
			queueConn = resource.getQueueConnection();
			QueueSession qSession = null;
			try {
				// Non-transacted with CLIENT_ACKNOWLEDGE, so a received message counts as consumed
				// only after the explicit acknowledge below.
				qSession = queueConn.createQueueSession(false, Session.CLIENT_ACKNOWLEDGE);
				QueueReceiver queueReceiver = null;
				try {
					Queue queue = resource.getQueue();
					queueReceiver = qSession.createReceiver(queue);
					queueConn.start();
					Message reMsg = queueReceiver.receive(300);
					String desiredMessageType = jmsAdapterProps.getDesiredMessageType();
					if (log.isDebugEnabled()) log.debug("Desired message type: " + desiredMessageType);
					Document resultDoc = null;
					if (DesiredMessageType.isDesiredMessageType(desiredMessageType, reMsg)) {
						JMSMessageProcessor processor = JMSMessageProcessor.getProcessor();
						resultDoc = processor.message2Document("QUEUE", reMsg, jmsAdapterProps, getContext());
						// Acknowledging only after conversion succeeds means an exception in
						// message2Document leaves the message unacknowledged.
						reMsg.acknowledge();
						if (log.isDebugEnabled()) log.debug("Message acknowledged");
					}
					else {
						// This branch also covers a message of another type, which is left
						// unacknowledged.
						if (log.isDebugEnabled()) log.debug("No message received");
						JMSMessageProcessor processor = JMSMessageProcessor.getProcessor();
						resultDoc = processor.noMessage2Document();
					}
					Map ret =new HashMap();
					ret.put("main_data", resultDoc);
					return ret;
				}
				finally {
					if (queueReceiver != null) queueReceiver.close();
				}
			}
			finally {
				if (qSession != null) qSession.close();
			}
		}
		finally {
			if (queueConn != null) queueConn.close();
		}
	}

}
