/*
 * Defines the queue_connection resource type for the JMS adapter and marks it as poolable. The
 * type has two required settings, a connection factory name and a destination name, and its
 * instances are QueueResource objects built from a configuration. connectTest checks a
 * configuration through JNDI: it looks up the factory, opens a connection and a session, then
 * looks up the destination. The SUPPORT_XA flag chooses between the XA and the plain JMS types,
 * and every object the test opens is closed before it returns, whether or not the check succeeds.
 */
package com.zenlatix.ds.dp.modules.adapter.jms;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.dp.constraint.Fillin;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.dp.spi.Resource;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceConfigurator;
import com.zenlatix.ds.dp.spi.ResourceContext;
import com.zenlatix.ds.dp.spi.ResourceMetaData;
import com.zenlatix.ds.dp.spi.SimpleParameter;

import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.jms.XAQueueConnection;
import javax.jms.XAQueueConnectionFactory;
import javax.jms.XAQueueSession;
import javax.naming.InitialContext;

/**
 * JMS Queue connection resource factory.
 */
public class QueueConnectionResourceFactory extends JMSResourceFactory {

	/**
	 * Resource name.
	 */
	protected static final String RESOURCE_NAME = "queue_connection";

	@Override
	public String getResourceName() {
		return RESOURCE_NAME;
	}

	@Override
	public Resource createResource(final ResourceConfiguration conf, final ResourceContext context) throws Exception {
		return new QueueResource(context, conf);
	}

	/**
	 * Creates a configurator holding the queue connection parameters.
	 * 
	 * @return ResourceConfigurator
	 */
	public ResourceConfigurator createQueueConnectionConfigurator(final ResourceConfiguration conf,
			final ResourceContext context) {
		// Builds a fresh configurator and fills it with the same two parameters that the
		// overridden setupParameters hook adds.
		ResourceConfigurator configurator = new ResourceConfigurator(conf, context);
		setupParameters(configurator);
		return configurator;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.zenlatix.ds.dp.modules.adapter.jms.JMSResourceFactory#setupParameters(com.zenlatix.ds.dp.spi.ResourceConfigurator)
	 */
	@Override
	protected void setupParameters(final ResourceConfigurator configurator) {
		// The factory parameter is added first, then the destination name; both are marked
		// required.
		configurator.addSimpleParameter(createQueueFactoryParameter());
		configurator.addSimpleParameter(createQueueDName());
	}

	/**
	 * QueueFactoryParameter.
	 * 
	 * @return SimpleParameter
	 */
	private SimpleParameter createQueueFactoryParameter() {
		Fillin Q_factory = new Fillin();
		Q_factory.setLabel(Messages.getString("QueueFactoryConstraint.Label"));
		// Shortcuts are fixed letters, C here and Q for the destination, while the labels come
		// from the message bundle.
		Q_factory.setShortcut("C");
		Q_factory.setRequired(true);
		return new SimpleParameter("QUEUE_CONNECTION_FACTORY", Q_factory);
	}

	/**
	 * Queue destination name parameter.
	 * 
	 * @return SimpleParameter
	 */
	private SimpleParameter createQueueDName() {
		Fillin Q_name = new Fillin();
		Q_name.setLabel(Messages.getString("QueueNameConstraint.Label"));
		Q_name.setShortcut("Q");
		Q_name.setRequired(true);
		return new SimpleParameter("QUEUE_DESTINATION_NAME", Q_name);
	}

	public ResourceMetaData getResourceMetaData(final ResourceContext context) throws Exception {
		ResourceMetaData meta = new ResourceMetaData(this, context);
		meta.setLabel(Messages.getString("QueueConnection.Label"));
		meta.setPoolSupported(true);
		return meta;
	}

	@Override
	protected void connectTest(final ResourceContext context, final ResourceConfiguration conf) throws Exception {
		LoggingContext log = context.log();
		log.info(JMSProperty.getString(JMSLocalKeys.INIT));

		// An empty factory name is rejected before any JNDI work; the message joins the generic
		// invalid-property text with the field's label.
		String queueConnectionFactory = conf.getValue("QUEUE_CONNECTION_FACTORY").toString();
		if (queueConnectionFactory == null || queueConnectionFactory.equals("")) {
			throw new InvalidPropertyConfigurationException(Messages.getString("InvalidResourcePropertyException")
					+ Messages.getString("QueueFactoryConstraint.Label"));
		}

		// The destination name gets the same check, so a configuration lacking either value fails
		// without contacting the provider.
		String queueName = conf.getValue("QUEUE_DESTINATION_NAME").toString();
		if (queueName == null || queueName.equals("")) {
			throw new InvalidPropertyConfigurationException(Messages.getString("InvalidResourcePropertyException")
					+ Messages.getString("QueueNameConstraint.Label"));
		}

		InitialContext initCtx = null;

		try {
			initCtx = connectTestInitialContext(context, conf);
			log.finest(JMSProperty.getString(JMSLocalKeys.INI_CTX_INSTANTIATED));

			// toBoolean is given false as its fallback, so the plain JMS branch is taken unless XA
			// support is set.
			boolean isSupportXA = (conf.getValue("SUPPORT_XA")).toBoolean(false);
			if (isSupportXA) {
				// The object bound under the factory name must be an XA queue connection factory,
				// or the cast throws ClassCastException.
				XAQueueConnectionFactory xaQFactory = (XAQueueConnectionFactory) initCtx.lookup(queueConnectionFactory);
				XAQueueConnection conn = null;
				try {
					conn = xaQFactory.createXAQueueConnection();
					XAQueueSession xaQueueSession = null;
					try {
						xaQueueSession = conn.createXAQueueSession();
						// The destination lookup runs while the session is open and its result is
						// discarded, so the test only proves that the name resolves.
						initCtx.lookup(queueName);
					} finally {
						// The session is closed before the outer finally closes the connection, so
						// objects are released in reverse order of creation even when the lookup
						// throws.
						if (xaQueueSession != null) {
							xaQueueSession.close();
						}
					}
				} finally {
					if (conn != null) {
						conn.close();
					}
				}
			} else {
				QueueConnectionFactory qFactory = (QueueConnectionFactory) initCtx.lookup(queueConnectionFactory);
				QueueConnection conn = null;
				try {
					conn = qFactory.createQueueConnection();
					QueueSession session = null;
					try {
						// The session is non-transacted with CLIENT_ACKNOWLEDGE and is opened only
						// to prove that the connection works.
						session = conn.createQueueSession(false, Session.CLIENT_ACKNOWLEDGE);
						initCtx.lookup(queueName);
					} finally {
						if (session != null) {
							session.close();
						}
					}
				} finally {
					if (conn != null) {
						conn.close();
					}
				}
			}
		} finally {
			// The initial context is closed last, and only if connectTestInitialContext returned
			// one.
			if (initCtx != null) {
				initCtx.close();
			}
		}
	}
}
