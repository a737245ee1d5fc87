/*
 * Supplies the English texts for the LocalKeys constants as a ListResourceBundle. Each row of the
 * values table pairs a key's string with its text, and getContents hands that table to the bundle
 * machinery, which looks texts up by key. Multi-line texts are joined with the line.separator
 * system property, falling back to "\n" when it is unset; that property is read once, when the
 * class initializes. Rows containing {0} expect one argument, filled in by whoever formats the
 * text.
 */
package com.zenlatix.ds.dp.modules.adapter.jms;

import java.io.Serializable;
import java.util.ListResourceBundle;

/**
 * Implements LocalKeys only to name its constants unqualified. The base class builds its key
 * lookup from getContents the first time a text is requested.
 */
public class LocalStrings extends ListResourceBundle implements LocalKeys, Serializable {

	/**
	 * Each inner array must hold exactly two items, the key and then the text, as
	 * ListResourceBundle requires. Because the table is public, other classes can also read the
	 * texts directly without going through a bundle.
	 */
	public static final String[][] values = {
		{INITIAL_CONTEXT_FACTORY.key, 
			"Please specify the JNDI server initial context factory class implementation." +
			System.getProperty("line.separator", "\n") +
			"e.g. in the case of swiftmq: com.swiftmq.jndi.InitialContextFactoryImpl"},

		{CONTEXT_PROVIDER_URL.key, 
			"Please specify the naming server provider's URL, plus the port number." +
			System.getProperty("line.separator", "\n") +
			"e.g. smqp://localhost:4001"},
		{NAMING_SERVER_USERNAME.key, "Please specify the naming server username."},
		{NAMING_SERVER_PASSWORD.key, "Please specify the naming server password."},
		{MESSAGE_DOMAIN_LIST.key, "Please specify the message domain you would like to use to send messages."},
		{QUEUE_CONNECTION_FACTORY.key, 
			"Please specify the name of the Queue connection factory, which should have bound in the " + 
				System.getProperty("line.separator", "\n") +
				"naming server by an administrator." +
				System.getProperty("line.separator", "\n") +
				"e.g. queuefactory"},
		{QUEUE_DESTINATION_NAME.key, 
			"Please sepcify the Queue destination name which you want to send messages to. " +
				System.getProperty("line.separator", "\n") +
				"This destination name should have been bound on the naming server, " + 
					System.getProperty("line.separator", "\n") +
					"by an administrator, and therefore you should specify the same name as the one bound on the naming server."},
		{TOPIC_CONNECTION_FACTORY.key, 
			"Please specify the name of the Topic connection factory, which should have been bound on a naming server by an adminstrator." +
			System.getProperty("line.separator", "\n") +
				"e.g. TopicFactory"},
		{TOPIC_DESTINATION_NAME.key, 
			"Please sepcify the Topic destination name which you want to send messages to. " +
				System.getProperty("line.separator", "\n") +
				"This destination name should have been bound on a naming server, by an administrator, " + 
					System.getProperty("line.separator", "\n") +
					"therefore you should specify the same name as the one bound on the naming server."},
		{DESIRED_MESSAGE_TYPE.key,
			"Please specify the message type of the message which you are interested to receive." +
				System.getProperty("line.separator", "\n") +
				"e.g. Text Message"},
		{SUPPORT_XA.key, 
			"Please specify whether supports XA transaction or not." + 
			System.getProperty("line.separator", "\n") + 
			"Note, the Messaging provider has to be able to support XA in order for this value to be ture."
		},
		{SUBSCRIPTION_PERIOD.key,
			"Please specify how long the subsription to a topic should be in millisecond." +
				System.getProperty("line.separator", "\n") +
				"The subscription expires either when a message arrives or when a subscription period has" +
				System.getProperty("line.separator", "\n") + 
				"elapsed."
		},
		{SENT_AS_XML_DOC.key, 
			"Please specify whether the XML document should  be sent as it is."
		},
		{STARTING_TEST.key, "Starting test..."},
		{TEST_SUCESSFUL.key, "Test is successful."},
		{GETTING_QUEUE_MESSAGE.key, "Getting a message from a message queue..."},
		{GETTING_TOPIC_MESSAGE.key, "Getting a message from a message topic..."},
		
		{START_TO_RECEIVE_MESSAGE.key, "Start to receive a message."},
		{START_SEND_MESSAGE.key, "Start to send messages..."},
		{MESSAGE_SENT.key, "Messages are successfully sent."},
		{INIT.key, "Init..."},
		{INI_CTX_INSTANTIATED.key, "Initial Context is instantiated."},
		{OBTAINING_INI_CTX.key, "Obtaining  InitialContext...."},		
		{SETUP_INI_CTX.key, "seting up InitialContext..."},		
		
		{NUMBER_OF_MESSAGES.key, "The number of Messages is: {0}"},
		
		{BYTE_ARRAY_TYPE.key, "a byte array type"},
		{BYTE_ARRAY_SIZE.key, "byte array size is: {0}"},
		{BYTE.key, "The byte is: {0}"},
		
		{BYTESMESSAGE_NUM_OF_VARIABLES_DESC.key, "Please specify the number of grouped data to be processed."},
		{BYTESMESSAGE_DATA_TYPE_LIST_DESC.key, "Please choose the type of the data to be processed."},
		{BYTESMESSAGE_NUM_OF_DATA_DESC.key, "Please specify the number of data to be process, which type are of the type specifed above."}
	};
	
	/**
	 * Returns the shared table itself rather than a copy.
	 */
	@Override
	public Object[][] getContents() {
		return values;
	}
	
}
