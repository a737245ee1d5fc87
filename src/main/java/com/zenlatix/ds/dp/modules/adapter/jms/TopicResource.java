package com.zenlatix.ds.dp.modules.adapter.jms;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceContext;

import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.XATopicConnection;
import javax.jms.XATopicConnectionFactory;
import javax.jms.XATopicSession;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Holds the topic and the connection factory looked up in init. With XA support, one connection
 * and one session live until cleanup. Without it, connections are created on demand by
 * getTopicConnection.
 */
public class TopicResource extends JMSResource
{
	private static final String RESOURCE_NAME = "topic_resource";
	/**
	 * Topic Connection Factory that is used to create a JMS topic connection. 
	 */
	private TopicConnectionFactory tFactory;

	
	/**
	 * XA Topic Connection Factory, it will just be created when the resource 
	 * supports XA transaction
	 */
	private XATopicConnectionFactory xaTopicFactory; 
	
	private XATopicConnection xaTopicConnection;
	/**
	 * only created when the resource supports XA transaction
	 */
	private XATopicSession xaTopicSession;
	
	/**
	 * topic
	 */
	private Topic topic;

	//----------constructor
	public TopicResource(ResourceContext context, ResourceConfiguration conf)
	{
		super(context, conf);
	}

	//look up the factory and topic; with XA support the connection
	//and the session are created here as well.
	public void init() throws Exception
	{
		LoggingContext log = context.log();
		log.finest(JMSProperty.getString(JMSLocalKeys.INIT));

		//get the topic-related resource property first:
		jmsAdapterProps = new JMSAdapterProperties(context);
		// Properties must be loaded before prepareInitialContext, which is given them to build the
		// initial context.
		jmsAdapterProps.setupTopicResourceProperties(getConf());
		
		prepareInitialContext(jmsAdapterProps);
		
		log.finest(JMSProperty.getString(JMSLocalKeys.INI_CTX_INSTANTIATED));

		InitialContext initCtx = getInitContext();
		//create topic connection factory
		String tFactoryName = jmsAdapterProps.getTopicConnectionFactory();
		String topicName = jmsAdapterProps.getTopicDestinationName();
		
		// Looked up once so its type can be checked before any cast; a wrong type becomes a
		// NamingException naming the factory.
		Object tFactoryObj = initCtx.lookup(tFactoryName);		

		if(jmsAdapterProps.isSupportXA())
		{
			//check XA Topic Connection Factory
			if(!(tFactoryObj instanceof XATopicConnectionFactory))
			{
				throw new NamingException(
						Messages.getString("TopicResource.CreateXATopicFactoryException.Message") 
						+ tFactoryName + "]");
			}
			xaTopicFactory 
						= (XATopicConnectionFactory) initCtx.lookup(tFactoryName);

			//create xa topic connection
			this.setXATopicConnection(xaTopicFactory.createXATopicConnection());
			
			// Runs after setXATopicConnection because it reads the xaTopicConnection field.
			this.setXATopicSession(xaTopicConnection.createXATopicSession());
			
			Object topicObj = initCtx.lookup(topicName);
			if(!(topicObj instanceof Topic))
			{
				throw new NamingException(
						Messages.getString("TopicResource.CreateTopicException.Message") 
						+ topicName + "]");
			}
			this.setTopic((Topic)topicObj);			
			
			// Needs xaTopicSession set above; the XA resource comes from this one long-lived
			// session.
			this.setXAResource(xaTopicSession.getXAResource());
		}
		else
		{
			//check Topic Connection Factory
			if (!(tFactoryObj instanceof TopicConnectionFactory))
			{
				throw new NamingException(
						Messages.getString("TopicResource.CreateTopicFactoryException.Message") 
						+ tFactoryName + "]");
			}
			tFactory = (TopicConnectionFactory) tFactoryObj;			

			Object topicObj = initCtx.lookup(topicName);
			if(!(topicObj instanceof Topic))
			{
				throw new NamingException(
						Messages.getString("TopicResource.CreateTopicException.Message") 
						+ topicName + "]");
			}
			this.setTopic((Topic)topicObj);
			
		}
	}

	/**
	 * tFactory is set only by init in non-XA mode. Each call returns a new connection that is not
	 * kept here, so the caller must close it.
	 */
	TopicConnection getTopicConnection() throws Exception
	{
		return this.tFactory.createTopicConnection();
	}
	
	/**
	 * @return the xaTopicConnection
	 */
	public XATopicConnection getXATopicConnection()
	{
		return xaTopicConnection;
	}

	/**
	 * @param xaTopicConnection the xaTopicConnection to set
	 */
	public void setXATopicConnection(XATopicConnection xaTopicConnection)
	{
		this.xaTopicConnection = xaTopicConnection;
	}

	/**
	 * @return the topic
	 */
	Topic getTopic()  throws Exception
	{		
		return topic;
	}

	/**
	 * @param topic the topic to set
	 */
	public void setTopic(Topic topic)
	{
		this.topic = topic;
	}
	
	/**
	 * @return the xaTopicSession
	 */
	public XATopicSession getXATopicSession()
	{
		return xaTopicSession;
	}

	/**
	 * @param xaTopicSession the xaTopicSession to set
	 */
	public void setXATopicSession(XATopicSession xaTopicSession)
	{
		this.xaTopicSession = xaTopicSession;
	}
	
	/**
	 * Clean up the resource for re-initiation.
	 */
	public void cleanup() throws Exception
	{
		// The session is closed before its connection. Fields are nulled so a repeated cleanup or
		// a later init does not close them twice.
		super.cleanup();		
		
		if(xaTopicSession != null)
		{
			xaTopicSession.close();
			xaTopicSession = null;
		}
		
		if(xaTopicConnection != null)
		{
			xaTopicConnection.close();
			xaTopicConnection = null;
		}
	}

	/**
	 * Final cleanup before resources is destroyed
	 */	
	public void destroy() throws Exception
	{
		LoggingContext log = context.log();
		if(log.isDebugEnabled())
		{
			log.debug("*******[JMSAdapter]destroy()");
		}	
		cleanup();
	}
	
	public void setup() throws Exception
	{
	}

	public String getResourceName()
	{
		return RESOURCE_NAME;
	}

	/**
	 * Verify if the topic resource property is valid, otherwise, an 
	 * InvalidPropertyConfigurationException will be thrown
	 * @throws InvalidPropertyConfigurationException
	 */
	public void checkResourceProperties()
	      throws InvalidPropertyConfigurationException
	{
		//get the resource property
		jmsAdapterProps.checkTopicResourceProperties();
	}

}
