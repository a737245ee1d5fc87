/*
 * Declares the bundle keys for this adapter's localized texts. Each constant wraps the literal
 * string that LocalStrings uses, through .key, as its lookup key. The keys fall into parameter
 * descriptions, progress messages, message counts, and byte-array and bytes-message texts.
 * LocalStrings implements this interface so it can name the constants without qualification.
 */
package com.zenlatix.ds.dp.modules.adapter.jms;

import com.zenlatix.ds.common.fw.log.ResourceKey;

/**
 * Package-private, so only classes in this package can name these keys.
 */
interface LocalKeys {

	/**
	 * Parameter description keys; each has a matching row in LocalStrings.
	 */
	public static final ResourceKey INITIAL_CONTEXT_FACTORY = new ResourceKey("INITIAL.CONTEXT.FACTORY");
	public static final ResourceKey CONTEXT_PROVIDER_URL = new ResourceKey("CONTEXT.PROVIDER.URL");
	public static final ResourceKey NAMING_SERVER_USERNAME = new ResourceKey("NAMING.SERVER.USERNAME");
	/**
	 * This literal uses underscores where most neighbours use dots; lookups match the exact
	 * string, so any source of text for this key must use the same spelling.
	 */
	public static final ResourceKey NAMING_SERVER_PASSWORD = new ResourceKey("NAMING_SERVER_PASSWORD");
	public static final ResourceKey MESSAGE_DOMAIN_LIST = new ResourceKey("MESSAGE.DOMAIN.LIST");
	public static final ResourceKey QUEUE_CONNECTION_FACTORY = new ResourceKey("QUEUE.CONNECTION.FACTORY");
	public static final ResourceKey QUEUE_DESTINATION_NAME = new ResourceKey("QUEUE.DESTINATION.NAME");
	public static final ResourceKey TOPIC_CONNECTION_FACTORY = new ResourceKey("TOPIC.CONNECTION.FACTORY");
	public static final ResourceKey TOPIC_DESTINATION_NAME = new ResourceKey("TOPIC_DESTINATION.NAME");
	public static final ResourceKey DESIRED_MESSAGE_TYPE = new ResourceKey("DESIRED.MESSAGE.TYPE");
	public static final ResourceKey SUPPORT_XA = new ResourceKey("SUPPORT.XA");
	public static final ResourceKey SUBSCRIPTION_PERIOD = new ResourceKey("SUBSCRIPTION.PERIOD");
	public static final ResourceKey SENT_AS_XML_DOC = new ResourceKey("SENT.AS.XML.DOC");

	/**
	 * Progress messages for tests, receiving, sending and InitialContext setup.
	 */
	public static final ResourceKey STARTING_TEST = new ResourceKey("STARTING.TEST");
	public static final ResourceKey TEST_SUCESSFUL = new ResourceKey("TEST.SUCESSFUL");
	public static final ResourceKey GETTING_QUEUE_MESSAGE = new ResourceKey("GETTING.QUEUE.MESSAGE");
	public static final ResourceKey GETTING_TOPIC_MESSAGE = new ResourceKey("GETTING.TOPIC.MESSAGE");
	public static final ResourceKey START_TO_RECEIVE_MESSAGE = new ResourceKey("START.TO.RECEIVE.MESSAGE");
	public static final ResourceKey START_SEND_MESSAGE = new ResourceKey("START.SEND.MESSAGE");
	public static final ResourceKey MESSAGE_SENT = new ResourceKey("MESSAGE.SENT");
	public static final ResourceKey INIT = new ResourceKey("INIT");
	public static final ResourceKey INI_CTX_INSTANTIATED = new ResourceKey("INI.CTX.INSTANTIATED");
	public static final ResourceKey OBTAINING_INI_CTX = new ResourceKey("OBTAINING.INI.CTX");
	public static final ResourceKey SETUP_INI_CTX = new ResourceKey("SETUP.INI.CTX");
	
	/**
	 * Its text in LocalStrings has a {0} placeholder for the count.
	 */
	public static final ResourceKey NUMBER_OF_MESSAGES = new ResourceKey("NUMBER.OF.MESSAGES");
	
	/**
	 * Byte-array logging texts; the size and byte rows each take one {0} argument.
	 */
	public static final ResourceKey BYTE_ARRAY_TYPE = new ResourceKey("BYTE_ARRAY_TYPE");
	public static final ResourceKey BYTE_ARRAY_SIZE = new ResourceKey("BYTE_ARRAY_SIZE");
	public static final ResourceKey BYTE = new ResourceKey("BYTE");
	
	/**
	 * Descriptions for the bytes-message data fields.
	 */
	public static final ResourceKey BYTESMESSAGE_NUM_OF_VARIABLES_DESC = new ResourceKey("BYTESMESSAGE.NUM.OF.VARIABLES.DESC");
	public static final ResourceKey BYTESMESSAGE_DATA_TYPE_LIST_DESC = new ResourceKey("BYTESMESSAGE.DATA.TYPE.LIST.DESC");
	public static final ResourceKey BYTESMESSAGE_NUM_OF_DATA_DESC = new ResourceKey("BYTESMESSAGE.NUM.OF.DATA.DESC");	
	
}
