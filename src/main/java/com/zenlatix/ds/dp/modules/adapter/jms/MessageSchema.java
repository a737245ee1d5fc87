/*
 * Holds empty XML templates that describe the shape of JMS messages, one per message type, built
 * once in the static initializer. Every template wraps a single message in a messages root. The
 * typed ones add a head with messageDomain and messageType, and some add an element with an empty
 * type attribute inside the body. getSchema picks a template from a display name such as "Map
 * Message".
 */
package com.zenlatix.ds.dp.modules.adapter.jms;

public class MessageSchema {
	
	private static final String DEFAULT_MESSAGE_SCHEMA;
	private static final String XML_MESSAGE_SCHEMA;
	private static final String MAP_MESSAGE_SCHEMA;
	private static final String OBJECT_MESSAGE_SCHEMA;
	private static final String STREAM_MESSAGE_SCHEMA;
	private static final String TEXT_MESSAGE_SCHEMA;
	private static final String BYTES_MESSAGE_SCHEMA;
	
	static {
		// The default template has an empty head and body, with no domain or type fields.
		StringBuilder defaultMessageSchemaBuilder = new StringBuilder();
		defaultMessageSchemaBuilder.append("<messages>")
			.append("<message>")
			.append("<head/>")
			.append("<body/>")
			.append("</message>")
			.append("</messages>");
		DEFAULT_MESSAGE_SCHEMA = defaultMessageSchemaBuilder.toString();

		// A map message body holds an element with a key and a value.
		StringBuilder mapMessageSchemaBuilder = new StringBuilder();
		mapMessageSchemaBuilder.append("<messages>")
			.append("<message>")
			.append("<head>")
			.append("<messageDomain/>")
			.append("<messageType/>")
			.append("</head>")
			.append("<body>")
			.append("<element type=''>")
			.append("<key/>")
			.append("<value/>")
			.append("</element>")
			.append("</body>")
			.append("</message>")
			.append("</messages>");
		MAP_MESSAGE_SCHEMA =  mapMessageSchemaBuilder.toString();
		
		StringBuilder objectMessageSchemaBuilder = new StringBuilder();
		objectMessageSchemaBuilder.append("<messages>")
			.append("<message>")
			.append("<head>")
			.append("<messageDomain/>")
			.append("<messageType/>")
			.append("</head>")
			.append("<body/>")
			.append("</message>")
			.append("</messages>");
		OBJECT_MESSAGE_SCHEMA = objectMessageSchemaBuilder.toString();
		
		// A stream message element holds a values list, so one element can carry several value
		// entries.
		StringBuilder streamMessageSchemaBuilder = new StringBuilder();
		streamMessageSchemaBuilder.append("<messages>")
			.append("<message>")
			.append("<head>")
			.append("<messageDomain/><messageType/>")
			.append("</head>")
			.append("<body>")
			.append("<element type=''>")
			.append("<values>")
			.append("<value/>")
			.append("</values>")
			.append("</element>")
			.append("</body>")
			.append("</message>")
			.append("</messages>");

		STREAM_MESSAGE_SCHEMA= streamMessageSchemaBuilder.toString();
		StringBuilder textMessageSchemaBuilder = new StringBuilder();
		textMessageSchemaBuilder.append("<messages>")
			.append("<message>")
			.append("<head>")
			.append("<messageDomain/><messageType/>")
			.append("</head>")
			.append("<body/>")
			.append("</message>")
			.append("</messages>");
		TEXT_MESSAGE_SCHEMA = textMessageSchemaBuilder.toString();
		// XML messages share the text template, so both names return the same string.
		XML_MESSAGE_SCHEMA = TEXT_MESSAGE_SCHEMA;
		
		// A bytes message element holds one value. This template writes its empty tags with a
		// space before the slash, which differs from the others as text but not as XML.
		StringBuilder bytesMessageSchemaBuilder = new StringBuilder();
		bytesMessageSchemaBuilder.append("<messages>")
			.append("<message>")
			.append("<head>")
			.append("<messageDomain /><messageType />")
			.append("</head>")
			.append("<body>")
			.append("<element type=''>")
			.append("<value />")
			.append("</element>")
			.append("</body>")
			.append("</message>")
			.append("</messages>");
		 BYTES_MESSAGE_SCHEMA = bytesMessageSchemaBuilder.toString();
	}
	/**
	 * Compares exact, case-sensitive names, and calling equals on the literal means a null
	 * argument matches nothing. For example, "Bytes Message" returns the bytes template, while
	 * "bytes message" falls through to the default.
	 */
	static String getSchema(String messageType) {
		if("Any Message".equals(messageType)) {
			return DEFAULT_MESSAGE_SCHEMA;
		}else if("XML Message".equals(messageType) ) {
			return XML_MESSAGE_SCHEMA;
		}else if("Map Message".equals(messageType)) {
			return MAP_MESSAGE_SCHEMA;
		}else if("Object Message".equals(messageType)) {
			return OBJECT_MESSAGE_SCHEMA;
		}else if("Stream Message".equals(messageType)) {
			return STREAM_MESSAGE_SCHEMA;
		}else if("Text Message".equals(messageType)) {
			 return TEXT_MESSAGE_SCHEMA;
		}else if("Bytes Message".equals(messageType)) {
			return BYTES_MESSAGE_SCHEMA;
		} else {
			// Reached for null and for any unknown name, giving the same result as "Any Message".
			return DEFAULT_MESSAGE_SCHEMA;
		}
	}
}
