/*
 * Holds the JMS objects for one configured queue. init loads the adapter properties from the
 * resource configuration, prepares the JNDI initial context, and then works in one of two modes.
 * With XA support, it looks up an XAQueueConnectionFactory, opens one XA connection and session
 * that last as long as the resource, resolves the queue, and registers the session's XAResource.
 * Without XA, it keeps only the plain factory and the queue, and getQueueConnection makes a new
 * connection on each call. cleanup, also reached through destroy, closes and clears the XA session
 * and connection.
 */
package com.zenlatix.ds.dp.modules.adapter.jms;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceContext;

import javax.jms.JMSException;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.XAQueueConnection;
import javax.jms.XAQueueConnectionFactory;
import javax.jms.XAQueueSession;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * JMS queue resource.
 */
public class QueueResource extends JMSResource {

	/**
	 * Resource name.
	 */
	private static final String RESOURCE_NAME = "queue_resource";

	/**
	 * qFactory QueueConnectionFactory.
	 */
	private QueueConnectionFactory qFactory;

	/**
	 * xaQFactory.
	 */
	private XAQueueConnectionFactory xaQFactory;

	/**
	 * xaQueueConnection.
	 */
	private XAQueueConnection xaQueueConnection;

	/**
	 * xaQueueSession.
	 */
	private XAQueueSession xaQueueSession;

	/**
	 * queue.
	 */
	private Queue queue;

	/**
	 * Constructor.
	 * 
	 * @param context
	 * @param conf
	 */
	public QueueResource(final ResourceContext context, final ResourceConfiguration conf) {
		super(context, conf);
	}

	@Override
	public void init() throws Exception {
		LoggingContext log = context.log();
		log.finest(JMSProperty.getString(JMSLocalKeys.INIT));
		// Replaced on every init. PutQueueOperation later calls setupPutProperties on this same
		// object, so operation settings are layered on top of the resource settings.
		jmsAdapterProps = new JMSAdapterProperties(context); // adapter properties
		jmsAdapterProps.setupQueueResourceProperties(getConf());

		// Must run before getInitContext, which returns the context prepared here.
		prepareInitialContext(jmsAdapterProps);

		log.finest(JMSProperty.getString(JMSLocalKeys.INI_CTX_INSTANTIATED));
		InitialContext initCtx = getInitContext();
		String queueConnFactory = jmsAdapterProps.getQueueConnectionFactory();
		String queueName = jmsAdapterProps.getQueueDestinationName();

		if (jmsAdapterProps.isSupportXA()) {
			// A lookup result of the wrong type becomes a NamingException whose message ends with
			// the configured name and a closing bracket.
			Object xaQFactoryObj = initCtx.lookup(queueConnFactory);
			if (!(xaQFactoryObj instanceof XAQueueConnectionFactory)) {
				throw new NamingException(Messages.getString("QueueResource.1") + queueConnFactory + "]");
			} else {
				xaQFactory = (XAQueueConnectionFactory) xaQFactoryObj;
				// The connection and session are stored before the queue lookup. If that lookup
				// fails, they stay in the fields and cleanup can still close them.
				setXAQueueConnection(xaQFactory.createXAQueueConnection());

				setXAQueueSession(xaQueueConnection.createXAQueueSession());
				Object queueObj = initCtx.lookup(queueName);

				if (!(queueObj instanceof Queue)) {
					throw new NamingException(Messages.getString("QueueResource.3") + queueName + "]");
				} else {
					setQueue((Queue) queueObj);
					// The XAResource is handed to the base class.
					setXAResource(xaQueueSession.getXAResource());
				}
			}
		} else {
			Object qFactoryObj = initCtx.lookup(queueConnFactory);
			if (!(qFactoryObj instanceof QueueConnectionFactory)) {
				throw new NamingException(Messages.getString("QueueResource.5") + queueConnFactory + "]");
			} else {
				qFactory = (QueueConnectionFactory) qFactoryObj;
				Object queueObj = initCtx.lookup(queueName);

				if (!(queueObj instanceof Queue)) {
					throw new NamingException(Messages.getString("QueueResource.3") + queueName + "]");
				} else {
					setQueue((Queue) queueObj);
				}
			}
		}
	}

	/**
	 * Queue connection.
	 * 
	 * @return QueueConnection
	 * @throws Exception
	 */
	QueueConnection getQueueConnection() throws Exception {
		// qFactory is null before init and after an XA init, so this reports a JMSException naming
		// the configured factory. Each call creates a new connection that the caller must close,
		// which putDataNoXASupport does.
		if (qFactory == null) {
			throw new JMSException(Messages.getString("QueueResource.9") + jmsAdapterProps.getQueueConnectionFactory()
					+ Messages.getString("QueueResource.10"));
		}
		return qFactory.createQueueConnection();
	}

	/**
	 * @return XAQueueConnection
	 */
	public XAQueueConnection getXAQueueConnection() {
		return xaQueueConnection;
	}

	/**
	 * @param xaQueueConnection
	 */
	public void setXAQueueConnection(final XAQueueConnection xaQueueConnection) {
		this.xaQueueConnection = xaQueueConnection;
	}

	/**
	 * Queue.
	 * 
	 * @return Queue
	 * @throws Exception
	 */
	Queue getQueue() throws Exception {
		return queue;
	}

	/**
	 * @param queue
	 */
	public void setQueue(final Queue queue) {
		this.queue = queue;
	}

	/**
	 * @return XAQueueSession
	 */
	public XAQueueSession getXAQueueSession() {
		return xaQueueSession;
	}

	/**
	 * @param xaQueueSession
	 */
	public void setXAQueueSession(final XAQueueSession xaQueueSession) {
		this.xaQueueSession = xaQueueSession;
	}

	@Override
	public void cleanup() throws Exception {
		// Closes the session before the connection it came from.
		super.cleanup();
		if (xaQueueSession != null) {
			xaQueueSession.close();
			// Clearing the fields makes a second cleanup skip these closes.
			xaQueueSession = null;

		}
		if (xaQueueConnection != null) {
			xaQueueConnection.close();
			xaQueueConnection = null;
		}
	}

	public void destroy() throws Exception {
		LoggingContext log = context.log();
		if (log.isDebugEnabled()) {
			log.debug("*******[JMSAdapter]destroy()");
		}
		cleanup();
	}

	/**
	 * Does nothing; all preparation happens in init.
	 */
	public void setup() throws Exception {
	}

	/**
	 * @return resource name
	 */
	@Override
	public String getResourceName() {
		return RESOURCE_NAME;
	}

	/**
	 * @return resource name
	 */
	public static String getRESOURCE_NAME() {
		return RESOURCE_NAME;
	}

	/**
	 * @return qFactory
	 */
	public QueueConnectionFactory getQFactory() {
		return qFactory;
	}

	/**
	 * @return xaQFactory
	 */
	public XAQueueConnectionFactory getXaQFactory() {
		return xaQFactory;
	}

	/**
	 * @return xaQueueConnection
	 */
	public XAQueueConnection getXaQueueConnection() {
		// Returns the same field as getXAQueueConnection.
		return xaQueueConnection;
	}

	/**
	 * @return xaQueueSession
	 */
	public XAQueueSession getXaQueueSession() {
		// Returns the same field as getXAQueueSession.
		return xaQueueSession;
	}

	@Override
	public void checkResourceProperties() throws InvalidPropertyConfigurationException {
		jmsAdapterProps.checkQueueResourceProperties();
	}

}
