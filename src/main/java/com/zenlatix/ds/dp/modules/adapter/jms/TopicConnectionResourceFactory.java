/*
 * Describes a JMS topic connection resource: it names the resource, declares two required fill-in
 * parameters for the connection factory and destination names, marks it as poolable, and builds
 * TopicResource instances. connectTest checks both names, then obtains an InitialContext and looks
 * up the factory. It opens a connection and session, plain or XA depending on SUPPORT_XA, and
 * looks up the destination. Nested finally blocks close the session, the connection and the
 * context in that order.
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

import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicSession;
import javax.jms.XATopicConnection;
import javax.jms.XATopicConnectionFactory;
import javax.jms.XATopicSession;
import javax.naming.InitialContext;

public class TopicConnectionResourceFactory extends JMSResourceFactory
{
	protected static final String RESOURCE_NAME = "topic_connection";

	public String getResourceName()
	{
		return RESOURCE_NAME;
	}

	/**
	 * Builds a configurator for the given configuration and context and fills it with the two
	 * topic parameters through setupParameters, which subclasses may override.
	 */
	public ResourceConfigurator createTopicConnectionConfigurator(ResourceConfiguration conf, ResourceContext context) 
	{
		ResourceConfigurator configurator = new ResourceConfigurator(conf,context);
		setupParameters(configurator);
		return configurator;
	}


	public Resource createResource(ResourceConfiguration conf, ResourceContext context) throws Exception 
	{
		return new TopicResource(context, conf);
	}
	
	
	protected void setupParameters(ResourceConfigurator configurator)
	{
		// The keys TOPIC_CONNECTION_FACTORY and TOPIC_DESTINATION_NAME given to these parameters
		// are the same strings connectTest reads, so renaming one side alone breaks the test.
		configurator.addSimpleParameter(createTopicFactoryParameter());
		configurator.addSimpleParameter(createTopicDNameParameter());
	}

	
	private SimpleParameter createTopicFactoryParameter()
	{
		Fillin topicFactory = new Fillin();
		topicFactory.setLabel(Messages.getString("TopicFactoryConstraint.Label") );
		// Factory and destination parameters get the distinct shortcuts C and D and are both
		// required.
		topicFactory.setShortcut("C");
		topicFactory.setRequired(true);
		return new SimpleParameter("TOPIC_CONNECTION_FACTORY", topicFactory);
	}

	private SimpleParameter createTopicDNameParameter()
	{
		Fillin topicDName = new Fillin();
		topicDName.setLabel(Messages.getString("TopicNameConstraint.Label"));
		topicDName.setShortcut("D");
		topicDName.setRequired(true);
		return new SimpleParameter("TOPIC_DESTINATION_NAME", topicDName);
	}

	public ResourceMetaData getResourceMetaData(ResourceContext context) 
				throws Exception
	{
		ResourceMetaData meta = new ResourceMetaData(this, context);
		meta.setLabel(Messages.getString("TopicConnection.Label"));
		meta.setPoolSupported(true);
		return meta;
	}
	
	protected void connectTest(ResourceContext context, ResourceConfiguration conf) 
		throws Exception
	{
		LoggingContext log = context.log();
		log.info(JMSProperty.getString(JMSLocalKeys.INIT));

		//get and check topic-related property
		String topicConnectionFactory 
									= conf.getValue("TOPIC_CONNECTION_FACTORY").toString();
		// An empty factory name is rejected before any naming lookup, with a message made of the
		// generic invalid-property text followed by the field label.
		if((topicConnectionFactory == null) || topicConnectionFactory.equals(""))
		{
			throw new InvalidPropertyConfigurationException(Messages.getString("InvalidResourcePropertyException") 
					+  Messages.getString("TopicFactoryConstraint.Label") );
		}
		String topicName   = conf.getValue("TOPIC_DESTINATION_NAME").toString();
		if((topicName == null) || topicName.equals(""))
		{
			throw new InvalidPropertyConfigurationException(Messages.getString("InvalidResourcePropertyException") 
					+  Messages.getString("TopicNameConstraint.Label") );
		}

		// Starts as null so the outer finally closes the context only if connectTestInitialContext
		// returned one.
		InitialContext initCtx = null;
		try
		{
		    initCtx = connectTestInitialContext(context, conf);
		    
			log.finest(JMSProperty.getString(JMSLocalKeys.INI_CTX_INSTANTIATED));
			//get configuration property
			boolean isSupportXA 
							= conf.getValue("SUPPORT_XA").toBoolean(false);
			// SUPPORT_XA decides which factory interface the looked-up object is cast to; a bound
			// object of the other kind fails the cast with ClassCastException.
			if(isSupportXA)
			{
				XATopicConnectionFactory xaTopicFactory = (XATopicConnectionFactory) initCtx
							.lookup(topicConnectionFactory);

				XATopicConnection conn = null;
				try
				{
					conn = xaTopicFactory.createXATopicConnection();
							
					XATopicSession xaTopicSession = null;
					try
					{
						// The XA session is opened only to prove one can be created; it is closed
						// in the inner finally whether or not the destination lookup succeeds.
						xaTopicSession = conn.createXATopicSession();

						//look up destination
						initCtx.lookup(topicName);

					}
					finally
					{
						if(xaTopicSession != null)
							xaTopicSession.close();
					}
				}
				finally
				{
					//clean up
					if(conn != null)
						conn.close();
				}
			}
			else
			{
				TopicConnectionFactory topicFactory 
								= (TopicConnectionFactory) initCtx.lookup(topicConnectionFactory);
				TopicConnection conn = null;
				try
				{
					conn = topicFactory.createTopicConnection();
					TopicSession session = null;
					try
					{
						// A non-transacted session with client acknowledgement; it is never used
						// to send or receive, only to confirm the connection works.
						session = conn.createTopicSession(false, TopicSession.CLIENT_ACKNOWLEDGE);

						//look up destination
						initCtx.lookup(topicName);
						
					}
					finally
					{
						// Closing the session before the connection, and the connection before the
						// context, releases resources in the reverse order of creation even when a
						// lookup throws.
						if(session != null)
							session.close();
					}
				}
				finally
				{
					//clean up
					if(conn != null)
						conn.close();
				}
			}
		}
		finally
		{
			//clean up
			if(initCtx != null)
				initCtx.close();
		}

	}
	
}
