/*
 * Subscribes to a JMS topic for events of one SAP integration component and event. For each
 * message it runs the task's script with the event's XML and publishes a reply on a response
 * topic. The constructor only validates; init (via prepare) opens the JNDI context, subscriber and
 * publisher, and destroy closes them. For each message, onMessage reads the payload, execute runs
 * the script through SapTriggerTaskExecutant and reads task.getResult(), and publish sends either
 * the script's result or an empty reply built from the response schema.
 */
package com.zenlatix.ds.trigger.sap;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.log.LogAPI;
import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.common.script.ScriptRunnerResult;
import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.common.xmlfw.XmlFrameworkUtil;
import com.zenlatix.ds.common.xmlfw.xml.XmlData;
import com.zenlatix.ds.trigger.sap.common.SapTrigger;
import com.zenlatix.ds.xmlfw.xml.MemoryXmlData;
import com.librados.eics.component.IntegrationComponent;
import com.librados.eics.component.IntegrationComponentMgr;
import com.librados.eics.component.IntegrationComponentMgrFactory;
import com.librados.eics.descriptor.BusinessMethodDesc;
import com.librados.eics.descriptor.EventInteractionDesc;
import com.librados.eics.listener.EventIdentifier;
import com.librados.ra.cci.JDOMRecord;
import com.librados.ra.sap.cci.SAPEventInteractionSpec;
import com.librados.util.MessagePublisher;
import com.librados.util.MessageSubscriber;
import com.librados.xml.SchemaTemplateFactory;

import java.net.ConnectException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import javax.jms.DeliveryMode;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.ObjectMessage;
import javax.jms.TextMessage;
import javax.naming.Context;
import javax.naming.InitialContext;

import org.w3c.dom.Document;

public class SapTriggerTask implements MessageListener {
	/**
	 * Matched against the values, not the keys, of the trigger's argument map; the variable whose
	 * value equals this placeholder receives the incoming event document.
	 */
	private static final String KEY_INPUT = "${trigger.standardInput}";
	/**
	 * Matched against the values of the trigger's output map; the variable whose value equals this
	 * placeholder is taken from the script result as the reply.
	 */
	private static final String KEY_OUTPUT = "${trigger.standardOutput}";
	
	private final LogAPI log;
	/**
	 * Supplies the JMS and trigger properties used in prepare and is passed to the executant for
	 * the module context and task events.
	 */
	private SapTriggerModuleComponent manager;
	private SapTrigger trigger;
	private Task task;
	
	/**
	 * Context, subscriber and publisher stay null until prepare runs and are closed by destroy.
	 */
	private InitialContext context;
	private MessageSubscriber subscriber;
	private MessagePublisher publisher;
	
	/**
	 * Fails fast with IllegalArgumentException if the trigger is not a SapTrigger or lacks either
	 * placeholder; no JMS resources are opened here.
	 */
	public SapTriggerTask(SapTriggerModuleComponent manager, Task task) throws Exception {
		Assert.notNull(manager, "SapTriggerManager");
		Assert.notNull(task, "Task");

		if(!(task.getTrigger() instanceof SapTrigger))
			throw new IllegalArgumentException("trigger is not SapTrigger");

		this.manager = manager;
		this.task = task;
		this.trigger = (SapTrigger)task.getTrigger();
		
		log = Res.log();
		
		if(!checkRequiredArguments(trigger.getArgs(), trigger.getOutput()))
			throw new IllegalArgumentException("No required Arguments : ${trigger.standardInput} and ${trigger.standardOutput}");
	}
	
	void init() throws Exception {
		prepare();
	}
	
	/**
	 * Each close has its own try so one failure is logged as a warning and does not stop the
	 * others. Only subscriber and publisher are reset to null afterwards.
	 */
	void destroy() throws Exception {
		if(subscriber != null) {
			try {
				subscriber.close();
			}
			catch(Exception e) {
				log.warn(e.getMessage(), e);
			}
		}
		if(publisher != null) {
			try {
				publisher.close();
			}
			catch(Exception e) {
				log.warn(e.getMessage(), e);
			}
		}
		if(context != null) {
			try {
				context.close();
			}
			catch(Exception e) {
				log.warn(e.getMessage(), e);
			}
		}
		subscriber = null;
		publisher = null;
	}

	public Task getTask() {
		return task;
	}

	public void setTask(Task task) {
		this.task = task;
	}

	/**
	 * All six JMS properties must be non-blank or the Assert calls stop setup. Order matters: a
	 * socket probe to the provider comes first, then the JNDI context, then the subscriber and
	 * publisher that both need that context.
	 */
	void prepare() throws Exception {
		Properties jmsProperties = manager.getJmsProperties();
		String providerUrl = jmsProperties.getProperty("providerurl");
		String initialContextFactory = jmsProperties.getProperty("initialcontextfactory");
		String eventTopic = jmsProperties.getProperty("event.topic");
		String eventTopicConnectionFactory = jmsProperties.getProperty("event.topic.conn.factory");
		String eventResponseTopic = jmsProperties.getProperty("event.response.topic");
		String eventResponseTopicConnectionFactory = jmsProperties.getProperty("event.response.topic.conn.factory");
		
		Assert.notNullNorBlank(providerUrl, "providerurl");
		Assert.notNullNorBlank(initialContextFactory, "initialcontextfactory");
		Assert.notNullNorBlank(eventTopic, "event.topic");
		Assert.notNullNorBlank(eventTopicConnectionFactory, "event.topic.conn.factory");
		Assert.notNullNorBlank(eventResponseTopic, "event.response.topic");
		Assert.notNullNorBlank(eventResponseTopicConnectionFactory, "event.response.topic.conn.factory");
		
		// Check that the provider endpoint is reachable before building the JNDI context
		SapTriggerProperties triggerProps = SapTriggerProperties.getInstance(manager.getTriggerProperties());
		SocketConnection connection = null;
		try {
			connection = SocketConnection.getInstance(providerUrl);
			// The timeout is parsed from the trigger properties with Integer.parseInt, so a
			// non-numeric value throws NumberFormatException. The probe socket is closed in
			// finally whether or not it connected.
			connection.connect(Integer.parseInt(triggerProps.getRmiConnectionTimeout()));
		}			
		catch (ConnectException ce) {
			// A refused connection is rethrown as a new ConnectException naming the URL.
			throw new ConnectException("Failed connection to : " + providerUrl);
		}
		finally {
			if(connection != null) connection.close();
		}

		Hashtable<String, String> environment = new Hashtable<String, String>();
		environment.put(Context.PROVIDER_URL, providerUrl);
		environment.put(Context.INITIAL_CONTEXT_FACTORY, initialContextFactory);
		
		context = new InitialContext(environment);
		
		String icName = trigger.getIntegrationComponentName();
		String eventName = trigger.getEventName();
		
		Assert.notNullNorBlank(icName, "IntegrationComponentName");
		Assert.notNullNorBlank(eventName, "EventName");
		
		// The same filter string is set on subscriber and publisher, which ties both to this
		// component and event.
		EventIdentifier eIdentifer = new EventIdentifier(icName, eventName);
		String messageFilter = eIdentifer.toString();

		// Passing this as the listener routes each delivered message to onMessage.
		subscriber = new MessageSubscriber(context, 0, eventTopic, eventTopicConnectionFactory, this);
		subscriber.setMessageFilter(messageFilter);
		subscriber.subscribe();
		log.info("Subscriber started successfully.");
		
		publisher = new MessagePublisher(context, 0, eventResponseTopic, eventResponseTopicConnectionFactory);
		publisher.setMessageFilter(messageFilter);
		// The type set here is overwritten with 0 by publish before every send.
		publisher.setMessageType(2);
		publisher.setDeliveryMode(DeliveryMode.NON_PERSISTENT);
	}

	/**
	 * Has no effect; subscription starts in prepare and ends in destroy.
	 */
	public void startSubscribe() throws Exception {
	}
	
	public void stopSubscribe() throws Exception {
	}

	/**
	 * @see javax.jms.MessageListener#onMessage(javax.jms.Message)
	 */
	public void onMessage(Message message) {
		Assert.notNull(message, "message");		
		try {
			// The request's correlation ID is copied onto the reply; when it is null, publish
			// leaves the publisher's correlation ID untouched.
			String correlationId = message.getJMSCorrelationID();
			
			// A disabled task does not run the script but still replies, using the empty schema
			// template.
			if(task.isEnabled() == false) {
				publishEmptyDataRespose(correlationId);
				return;
			}
			
			String resultString = null;
			try {
				String inputData = getInputDataFromMessage(message);
				resultString = execute(inputData);
			}
			catch (Exception e) {
				publishEmptyDataRespose(correlationId);
				throw e;
			}

			// A null result means no reply is required or the script exited non-zero; the empty
			// template is sent in its place.
			if (resultString != null) {
				publish(resultString, correlationId);
			}
			else {
				publishEmptyDataRespose(correlationId);
			}
		} 
		catch (Exception e) {
			log.error("Failed to execute task.: taskId=" + task.getTaskId(), e);
		}
	}

	/**
	 * An ObjectMessage must carry a JDOMRecord or the cast throws. A TextMessage's text is used as
	 * is. Any other message type raises UnsupportedMessageTypeException, which makes onMessage
	 * send the empty reply.
	 */
	private String getInputDataFromMessage(Message message) throws JMSException, UnsupportedMessageTypeException {
		String inputData = null;
		if (message instanceof ObjectMessage) {
			Object object = ((ObjectMessage)message).getObject();
			inputData = ((JDOMRecord)object).getDocumentString();
		}
		else if (message instanceof TextMessage) {
			inputData = ((TextMessage) message).getText();
		}
		else {
			throw new UnsupportedMessageTypeException("Not supported message type: " + message.toString());
		}
		Assert.notNull(inputData, "inputData");
		
		if (log.isDebugEnabled()) {
			log.debug("inputData=" + inputData);
		}
		return inputData;
	}

	/**
	 * Runs the script synchronously and reads task.getResult() afterwards. It returns XML text
	 * only when needRespose is true and the exit status is 0; otherwise it returns null. A null
	 * result object throws IllegalStateException.
	 */
	private String execute(String inputData) throws Exception {
		// InputDataからXMLDataを生成。 
		MemoryXmlData xmlData = new MemoryXmlData(inputData.getBytes("UTF-8"));
		// invoke。 
		Map<String, XmlData> args = createInputArgument(trigger.getArgs(), xmlData);
		SapTriggerTaskExecutant executant = new SapTriggerTaskExecutant(manager, task, args);
		executant.execute();

		ScriptRunnerResult result = task.getResult();
		if (result == null) {
			throw new IllegalStateException("ScriptRunner's result is null.");
		}

		// 返答なしの場合にはnullを返す。
		if (true == needRespose() && 0 == result.getExitStatus()) {
			// For example, with output map {res: "${trigger.standardOutput}"}, the value under
			// "res" in the result data becomes the reply document.
			Map resultData = result.getResultData();
			Object data = createOutputArgument(trigger.getOutput(), resultData);
			// Document型に変換する。
			Document responseDoc = XmlFrameworkUtil.toDocument(data);
			// Stringに変換する。
			String responseString = XMLUtil.toString(responseDoc);

			if (log.isDebugEnabled()) {
				log.debug("responseString=" + responseString);
			}
			return responseString;
		} else {
			return null;
		}
	}

	/**
	 * The payload is replaced only for non-null data. The message type is forced to 0 on every
	 * send, overriding the 2 set in prepare.
	 */
	private void publish(String data, String correlationId) throws JMSException {
		if (data != null) {
			publisher.setPayload(data);
		}
	    publisher.setMessageType(0);
		if (correlationId != null) {
			publisher.setJMSCorrelationId(correlationId);
		}
		if (log.isDebugEnabled()) {
			 log.debug("====== publishing data ======");
			 log.debug(data);
			 log.debug("==========================");
		}
		publisher.publish();
	}
	
	/**
	 * Errors are logged rather than thrown, so this can run inside catch blocks without hiding the
	 * original exception.
	 */
	private void publishEmptyDataRespose(String correlationId) {
		try {
			String responseSchemaInstance = getResponseSchemaInstance();
			publish(responseSchemaInstance, correlationId);
		}
		catch(Exception e) {
			log.error("Failed to publish schema response.: correlation id=" + correlationId, e);
		}
	}
	
	/**
	 * Builds an empty reply from the component's response schema for the event through the
	 * "RESPONSE" template. The component is released in finally even when a lookup fails.
	 */
	private String getResponseSchemaInstance() throws Exception {
		IntegrationComponentMgr icMgr = IntegrationComponentMgrFactory.getInstance();
		IntegrationComponent ic = null;
		try {
			ic = icMgr.getIntegrationComponent(trigger.getIntegrationComponentName());
			Document schema = ic.getResponseSchema(trigger.getEventName());
			Document instance = com.librados.xml.XMLUtil.getDocument(SchemaTemplateFactory.getTemplateFromSchema(schema, "RESPONSE"));
			return XMLUtil.toString(instance);
		}
		finally {
			icMgr.releaseIntegrationComponent(ic);
		}
	}
	
	/**
	 *  SAPのインタフェース情報を確認して、出力先があるかどうか確認する。 
	 *  @return 返信の必要があるが、or NOT 
	 */
	private boolean needRespose() throws Exception {
		IntegrationComponentMgr manager = IntegrationComponentMgrFactory.getInstance();
		IntegrationComponent component = null;
		try {
			component = manager.getIntegrationComponent(trigger.getIntegrationComponentName());
			BusinessMethodDesc description = component.getBusinessMethod(trigger.getEventName());
			// so get EventInteractionSpec
			EventInteractionDesc eventDescription = description.getEventInteractionDescriptor();
			SAPEventInteractionSpec eventSpec = (SAPEventInteractionSpec) eventDescription.getEventInteractionSpec();

			if ((true == eventSpec.isSapIDocument()) || (0 == eventSpec.getReplyType())) {
				return false;
			} else {
				return true;
			}
		}
		finally {
			manager.releaseIntegrationComponent(component);
		}
	}
	
	/**
	 * Returns true only if some input value equals the input placeholder and some output value
	 * equals the output placeholder. For example, {doc: "${trigger.standardInput}"} with an empty
	 * output map gives false, and the constructor throws. A null input value throws on toString.
	 */
	private boolean checkRequiredArguments(Map<String, String> inArgs,
			Map<String, String> outArgs) {
		Assert.notNull(inArgs, "inArgs");
		Assert.notNull(outArgs, "outArgs");

		boolean hasInArgument = false;
		boolean hasOutArgument = false;
		
		Iterator<String> inIterator = inArgs.keySet().iterator();
		while (inIterator.hasNext()) {
			String variableName = inIterator.next();
			String variableValue = inArgs.get(variableName).toString();
			if (variableValue.equals(KEY_INPUT)) {
				hasInArgument = true;
				break;
			}
		}
		Iterator<String> outIterator = outArgs.keySet().iterator();
		while (outIterator.hasNext()) {
			String key = outIterator.next();
			String value = outArgs.get(key);	
			if (value.equals(KEY_OUTPUT)) {
				hasOutArgument = true;
				break;
			}
		}
		return hasInArgument & hasOutArgument;
	}

	/**
	 * Only the first variable found, in HashMap iteration order, that carries the input
	 * placeholder is bound to the document. Any other argument is left out of the returned map.
	 * For example, {a: "x", doc: "${trigger.standardInput}"} yields {doc: xmlData}.
	 */
	private Map<String, XmlData> createInputArgument(Map<String, String> inArgs, XmlData xmlData) {
		Assert.notNull(inArgs, "inArgs");
		Assert.notNull(xmlData, "xmlData");

		Map<String, XmlData> args = new HashMap<String, XmlData>();
		
		Iterator<String> inIterator = inArgs.keySet().iterator();
		while (inIterator.hasNext()) {
			String variableName = inIterator.next();
			String variableValue = inArgs.get(variableName);
			if (variableValue.equals(KEY_INPUT)) {
				args.put(variableName, xmlData);
				break;
			}
		}
		return args;
	}

	/**
	 * Returns null when no variable carries the output placeholder or when the result data has no
	 * entry for that variable.
	 */
	private Object createOutputArgument(Map<String, String> outArgs,
			Map resultData) {
		Assert.notNull(outArgs, "outArgs");
		Assert.notNull(resultData, "resultData");

		Object data = null;
		
		Iterator<String> outIterator = outArgs.keySet().iterator();
		while (outIterator.hasNext()) {
			String variableName = outIterator.next();
			String variableValue = outArgs.get(variableName);	
			if (variableValue.equals(KEY_OUTPUT)) {
				data = resultData.get(variableName);
				break;
			}
		}
		return data;
	}
}
