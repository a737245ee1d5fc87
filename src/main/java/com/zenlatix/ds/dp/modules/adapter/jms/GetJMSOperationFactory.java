/*
 * Builds everything the framework needs for a receive-message operation over a JMS connection
 * resource: the configuration form, the output description, the runtime operation and its
 * metadata. createOperationConfigurator registers a connection resource parameter, a message-type
 * choice, a table describing bytes-message contents and a topic subscription period in its own
 * group. Two observers keep the table and the period enabled only when they apply, re-evaluating
 * when the message type or connection changes. createOperationIO derives the output schema from
 * the chosen message type, and createOperation picks a topic or queue operation from the class of
 * the resolved resource. Keys such as "CONNCTION" must match exactly between parameters, observers
 * and conf lookups.
 */
package com.zenlatix.ds.dp.modules.adapter.jms;

import com.zenlatix.ds.common.dp.ResourceNotFoundException;
import com.zenlatix.ds.common.dp.constraint.Fillin;
import com.zenlatix.ds.common.dp.constraint.Item;
import com.zenlatix.ds.common.dp.constraint.Multi;
import com.zenlatix.ds.common.dp.constraint.NaturalNumberFillin;
import com.zenlatix.ds.common.dp.constraint.ParameterGroup;
import com.zenlatix.ds.common.dp.constraint.ResourceConstraint;
import com.zenlatix.ds.common.dp.constraint.TableConstraint;
import com.zenlatix.ds.common.dp.constraint.XMLOutput;
import com.zenlatix.ds.dp.spi.Configurator;
import com.zenlatix.ds.dp.spi.GetDataOperationFactory;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.OperationIO;
import com.zenlatix.ds.dp.spi.OperationMetaData;
import com.zenlatix.ds.dp.spi.ParameterObject;
import com.zenlatix.ds.dp.spi.ParameterObserver;
import com.zenlatix.ds.dp.spi.ResourceParameter;
import com.zenlatix.ds.dp.spi.SimpleParameter;
import com.zenlatix.ds.dp.spi.TableColumn;
import com.zenlatix.ds.dp.spi.TableParameter;

public class GetJMSOperationFactory extends GetDataOperationFactory implements JMSConstants {
	private static final String BASE_NAME = "recv_message";
	/**
	 * Handed unchanged to the connection constraint each time a configurator is built.
	 */
	private final String resourceNameRegex;

	public GetJMSOperationFactory(String resourceNameRegex) {
		this.resourceNameRegex = resourceNameRegex;
	}

	public OperationConfigurator createOperationConfigurator(OperationConfiguration conf,
			OperationContext context) throws Exception {
		OperationConfigurator configurator = new OperationConfigurator(conf, context);

		ResourceConstraint constraint = new ResourceConstraint();
		constraint.setLabel(Messages.getString("ConnectionConstraint.Label"));
		constraint.setShortcut(Messages.getString("ConnectionConstraint.Shortcut"));
		constraint.setDescription(Messages.getString("ConnectionConstraint.Desc"));
		constraint.setResourceNameRegex(resourceNameRegex);
		ResourceParameter connectParam = new ResourceParameter("CONNCTION", constraint);
		configurator.addResourceParameter(connectParam);
		// This observer looks up "TOPIC_SUBSCRIPTION_PERIOD", which is only added further down, so
		// it relies on the configurator being complete before any value change fires.
		configurator.setObserver("CONNCTION", new MessageDomainObserver());
		configurator.addSimpleParameter(createMessageTypeParameter());
		configurator.setObserver("MESSAGE_TYPE", new MessageTypeObserver());
		TableParameter tp = createBytesMsgTableParam();
		configurator.addTableParameter(tp);
		// The saved connection name sets only the initial enabled state of the subscription
		// period; MessageDomainObserver recomputes it on later changes.
		String referenceName = conf.getValue("CONNCTION").toString();
		SimpleParameter topicSubScrptionParam = createTopicSubscriptionPeriodParameter(context,
				referenceName);
		configurator
				.addGroup(new ParameterGroup("TOPIC_OPTION", Messages.getString("TopicOption.Tab")));
		configurator.addSimpleParameter("TOPIC_OPTION", topicSubScrptionParam);

		// Mirrors MessageTypeObserver so a reopened configuration starts in the same state, e.g. a
		// saved "Any Message" gives false and the table opens disabled.
		boolean tableParamEnabled = "Bytes Message".equals(conf.getValue("MESSAGE_TYPE")
				.toString());
		tp.getConstraint().setEnabled(tableParamEnabled);
		return configurator;
	}

	public OperationIO createOperationIO(OperationConfiguration conf, OperationContext context)
			throws Exception {
		OperationIO io = new OperationIO();
		XMLOutput out = new XMLOutput("main_data");
		String messageType = conf.getValue("MESSAGE_TYPE").toString();
		out.setSchema(MessageSchema.getSchema(messageType));
		io.addOutput(out);
		return io;
	}

	public Operation createOperation(OperationConfiguration conf, OperationContext context)
			throws Exception {
		String referenceName = conf.getValue("CONNCTION").toString();
		// A null lookup is reported as a missing resource rather than falling through to the type
		// checks.
		JMSResource resource = (JMSResource) context.getResource(referenceName);
		if (resource == null) throw new ResourceNotFoundException(referenceName);
		// TopicResource is tested first; a resource of neither subtype reaches the
		// IllegalStateException below.
		if (resource instanceof TopicResource) return new GetTopicOperation(conf, context, resource);
		else if (resource instanceof QueueResource) return new GetQueueOperation(conf, context,
				resource);
		throw new IllegalStateException("Resource is not JMSResource.:" + resource);

	}
	

	public OperationMetaData getOperationMetaData(OperationContext context) throws Exception {
		OperationMetaData metaData = new OperationMetaData(this, context);
		metaData.setBaseName(BASE_NAME);
		metaData.setLabel(Messages.getString("GetJMSOperation.Label"));
		return metaData;
	}

	/**
	 * The item strings are compared literally elsewhere ("Bytes Message" here and in
	 * MessageTypeObserver, and the chosen value is passed to MessageSchema.getSchema), so renaming
	 * an item means changing those places too.
	 */
	private SimpleParameter createMessageTypeParameter() {
		Multi constraint = new Multi();
		constraint.setLabel(Messages.getString("MessageType.Label"));
		constraint.setRequired(true);
		constraint.setShortcut(Messages.getString("MessageType.Shortcut"));
		constraint.setDescription(Messages.getString("MessageType.Desc"));
		constraint.setItems(new Item[] { new Item("Any Message"),
				new Item("XML Message"),
				new Item("Text Message"),
				new Item("Map Message"),
				new Item("Object Message"),
				new Item("Stream Message"),
				new Item("Bytes Message") });
		constraint.setStyle(0);
		constraint.setInitialValue("Any Message");
		return new SimpleParameter("MESSAGE_TYPE", constraint);
	}

	/**
	 * Each row pairs a data type chosen from eleven fixed names with a free-form count; both
	 * columns and the table itself are required, which matters only while the table is enabled.
	 */
	private TableParameter createBytesMsgTableParam() {
		TableConstraint t_constraint = new TableConstraint();
		t_constraint.setLabel(Messages.getString("BytesMsgTableConstraint.Lable"));
		t_constraint.setDescription(Messages.getString("BytesMsgTableConstraint.Desc"));
		t_constraint.setRequired(true);
		TableParameter t_param = new TableParameter("BYTESMESSAGE_DATA_TYPE", t_constraint);

		Multi bytesDataTypeConstraint = new Multi();
		bytesDataTypeConstraint.setLabel(Messages.getString("DataTypeConstraint.Label"));
		bytesDataTypeConstraint.setRequired(true);
		bytesDataTypeConstraint.setItems(new Item[] { new Item("double"),
				new Item("long"),
				new Item("float"),
				new Item("int"),
				new Item("short"),
				new Item("boolean"),
				new Item("char"),
				new Item("byte"),
				new Item("UTF"),
				new Item("unsigned short"),
				new Item("unsigned byte") });
		TableColumn byteDataTypeColumn = new TableColumn("NUM_OF_SPECIFIED_DATA_TYPE",
				bytesDataTypeConstraint);

		Fillin bytesNumOfDataConstraint = new Fillin();
		bytesNumOfDataConstraint.setLabel(Messages.getString("BytesNumOfDataConstraint.Label"));
		bytesNumOfDataConstraint.setRequired(true);
		TableColumn numOfDataColumn = new TableColumn("NUM_OF_DATA", bytesNumOfDataConstraint);

		t_param.addColumn(byteDataTypeColumn);
		t_param.addColumn(numOfDataColumn);
		return t_param;
	}

	/**
	 * The period starts at 1000 with a lower bound of 0; the upper bound is Long.MAX_VALUE as a
	 * double, so any non-negative long value is accepted.
	 */
	private SimpleParameter createTopicSubscriptionPeriodParameter(OperationContext context,
			String referenceName) {
		NaturalNumberFillin constraint = new NaturalNumberFillin();
		constraint.setLabel(Messages.getString("TopicSubscriptionPeriodConstraint.Label"));
		constraint.setShortcut(Messages.getString("TopicSubscriptionPeriodConstraint.Shortcut"));
		constraint.setDescription(Messages.getString("TopicSubscriptionPeriodConstraint.Desc"));
		constraint.setInitialValue("1000");
		constraint.setMinValue(0.0D);
		constraint.setMaxValue(9.223372036854776E+018D);
		constraint.setEnabled(topicSubscriptionEnabled(context, referenceName));
		return new SimpleParameter("TOPIC_SUBSCRIPTION_PERIOD", constraint);
	}

	/**
	 * Returns true only when the name resolves to a TopicResource; a null or empty name, an
	 * exception during lookup (including a failed cast inside the try), a null result or a queue
	 * resource all give false.
	 */
	private boolean topicSubscriptionEnabled(OperationContext context, String referenceName) {
		if (referenceName == null || referenceName.equals("")) return false;
		JMSResource resource = null;
		try {
			resource = (JMSResource) context.getResource(referenceName);
		} catch (Exception e) {
			return false;
		}
		if (resource == null) return false;
		return resource instanceof TopicResource;
	}

	/**
	 * Reacts to a message-type change by enabling the bytes table only for "Bytes Message", and
	 * returns that table's key so the caller knows which parameter changed.
	 */
	private class MessageTypeObserver implements ParameterObserver {
		public String[] valueChanged(ParameterObject parameter, Configurator configurator)
				throws Exception {
			SimpleParameter messageTypeParam = (SimpleParameter) parameter;
			String currentValue = messageTypeParam.getCurrentValue();
			ParameterObject param = configurator.getParameter("BYTESMESSAGE_DATA_TYPE");
			TableParameter bytesMsgTableParam = (TableParameter) param;
			boolean tableEnabled = currentValue.equals("Bytes Message");
			bytesMsgTableParam.getConstraint().setEnabled(tableEnabled);
			return new String[] { "BYTESMESSAGE_DATA_TYPE" };
		}
	}

	/**
	 * Reacts to a connection change by resolving the new resource through the configurator's
	 * context and enabling the subscription period only for a topic; returns the period's key as
	 * the changed parameter.
	 */
	private class MessageDomainObserver implements ParameterObserver {
		public String[] valueChanged(ParameterObject parameter, Configurator configurator)
				throws Exception {
			ResourceParameter connectionParam = (ResourceParameter) parameter;
			String referenceName = connectionParam.getCurrentValue();
			OperationConfigurator oc = (OperationConfigurator) configurator;
			OperationContext context = oc.getContext();
			SimpleParameter t_periodParam = (SimpleParameter) configurator
					.getParameter("TOPIC_SUBSCRIPTION_PERIOD");
			t_periodParam.getConstraint().setEnabled(
					topicSubscriptionEnabled(context, referenceName));
			return new String[] { "TOPIC_SUBSCRIPTION_PERIOD" };
		}
	}
}
