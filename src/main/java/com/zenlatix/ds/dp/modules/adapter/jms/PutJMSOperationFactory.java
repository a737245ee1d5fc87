/*
 * Supplies the send-message operation for the JMS adapter. createOperationConfigurator declares a
 * connection resource parameter and a SENT_AS_XML_DOC choice. createOperation later reads the same
 * connection key to find the configured resource, then picks a topic or queue operation by the
 * resource's type. createOperationIO declares one XML input, and getOperationMetaData gives the
 * operation its fixed base name and label.
 */
package com.zenlatix.ds.dp.modules.adapter.jms;

import com.zenlatix.ds.common.dp.ResourceNotFoundException;
import com.zenlatix.ds.common.dp.constraint.Item;
import com.zenlatix.ds.common.dp.constraint.Multi;
import com.zenlatix.ds.common.dp.constraint.ResourceConstraint;
import com.zenlatix.ds.common.dp.constraint.XMLInput;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.OperationIO;
import com.zenlatix.ds.dp.spi.OperationMetaData;
import com.zenlatix.ds.dp.spi.PutDataOperationFactory;
import com.zenlatix.ds.dp.spi.ResourceParameter;
import com.zenlatix.ds.dp.spi.SimpleParameter;

/**
 * The regex passed to the constructor is the only per-instance state; it limits which resources
 * the connection parameter offers.
 */
public class PutJMSOperationFactory extends PutDataOperationFactory implements JMSConstants {
	/**
	 * Base name.
	 */
	private static final String BASE_NAME = "send_message";

	/**
	 * Resource name regex.
	 */
	private final String resourceNameRegex;

	/**
	 * Constructor.
	 * 
	 * @param rname
	 */
	public PutJMSOperationFactory(final String rname) {
		this.resourceNameRegex = rname;
	}

	public Operation createOperation(final OperationConfiguration conf, final OperationContext context) throws Exception {
		// Reads the connection name under the same key that createOperationConfigurator registers,
		// so the two literals must stay identical.
		String referenceName = conf.getValue("CONNCTION").toString();
		JMSResource resource = (JMSResource) context.getResource(referenceName);
		// A missing resource becomes ResourceNotFoundException carrying the looked-up name, so the
		// caller sees which reference failed.
		if (resource == null) {
			throw new ResourceNotFoundException(referenceName);
		}

		// Topics are checked before queues; a resource that is neither ends in
		// IllegalStateException that includes the resource in its message.
		if (resource instanceof TopicResource) {
			return new PutTopicOperation(conf, context, resource);
		} else if (resource instanceof QueueResource) {
			return new PutQueueOperation(conf, context, resource);
		} else {
			throw new IllegalStateException("Resource is not JMSResource.:" + resource);
		}
	}

	public OperationConfigurator createOperationConfigurator(final OperationConfiguration conf, final OperationContext context)
			throws Exception {
		OperationConfigurator configurator = new OperationConfigurator(conf, context);
		ResourceConstraint constraint = new ResourceConstraint();
		constraint.setLabel(Messages.getString("ConnectionConstraint.Label"));
		constraint.setShortcut(Messages.getString("ConnectionConstraint.Shortcut"));
		constraint.setDescription(Messages.getString("ConnectionConstraint.Desc"));
		// Applies the constructor's regex, so only resources whose names match can be picked for
		// this parameter.
		constraint.setResourceNameRegex(this.resourceNameRegex);
		ResourceParameter connection = new ResourceParameter("CONNCTION", constraint);
		configurator.addResourceParameter(connection);
		configurator.addSimpleParameter(createSentAsXMLDocParam());
		return configurator;
	}

	public OperationIO createOperationIO(final OperationConfiguration conf, final OperationContext context)
			throws Exception {
		OperationIO io = new OperationIO();
		// create XMLInput
		XMLInput input = new XMLInput("main_data");
		io.addInput(input);
		return io;
	}

	public OperationMetaData getOperationMetaData(final OperationContext context) throws Exception {
		OperationMetaData meta = new OperationMetaData(this, context);
		meta.setBaseName(BASE_NAME);
		meta.setLabel(Messages.getString("PutJMSOperation.Label"));
		return meta;
	}

	/**
	 * SENT_AS_XML_DOC parameter.
	 * 
	 * @return SimpleParameter
	 */
	public SimpleParameter createSentAsXMLDocParam() {
		Multi constraint = new Multi();
		Item item_JMS = new Item("false", Messages.getString("SentAsXMLDocConstraint.JMS.Label"));
		Item item_XML = new Item("true", Messages.getString("SentAsXMLDocConstraint.XML.Label"));
		// Item values are the strings false and true: false is labelled as a plain JMS message and
		// true as an XML document, and the shortcuts below are keyed by these same values.
		constraint.setItems(new Item[] { item_JMS, item_XML });
		constraint.setStyle(1);
		constraint.setLabel(Messages.getString("SentAsXMLDocConstraint.Label"));
		constraint.setDescription(Messages.getString("SentAsXMLDocConstraint.Desc"));
		constraint.setShortcutForItem("false", Messages.getString("SentAsXMLDocConstraint.JMS.Shortcut"));
		constraint.setShortcutForItem("true", Messages.getString("SentAsXMLDocConstraint.XML.Shortcut"));

		return new SimpleParameter("SENT_AS_XML_DOC", constraint);
	}
}
