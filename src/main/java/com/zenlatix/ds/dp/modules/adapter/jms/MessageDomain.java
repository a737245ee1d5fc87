/*
 * Holds the QUEUE and TOPIC domain names and returns them as one shared array.
 */
package com.zenlatix.ds.dp.modules.adapter.jms;

 class MessageDomain {
	
	static final String QUEUE = "QUEUE";
	static final String TOPIC = "TOPIC";
	
	private final static String[] MESSAGE_DOMAINS = {QUEUE, TOPIC};
	
	static String[] getMessageDomains() {
		return MESSAGE_DOMAINS;
	}

}
