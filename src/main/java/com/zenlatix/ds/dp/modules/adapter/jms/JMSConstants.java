package com.zenlatix.ds.dp.modules.adapter.jms;

/**
 * This interface defines the property keys and constant values used by the
 * JMS adapter.
 */

public interface JMSConstants {

    // Key of the Connection Session stored in
    // Operation Context Variables
    public static final String KEY_CONNECTION = "CONNCTION";

    // The value for Message Domain Property.
    // The value is used as a check against the selection of
    // user in the Message Domain Property
    // to use right session.
    public static final int MESSAGE_DOMAIN_QUEUE = 0;
    /**
     * Domain codes compared against the user's Message Domain selection: 0 picks the queue
     * session, 1 the topic session.
     */
    public static final int MESSAGE_DOMAIN_TOPIC = 1;

    // Connection String Properties
    public static final String INITIAL_CONTEXT_FACTORY = "INITIAL_CONTEXT_FACTORY";
    public static final String CONTEXT_PROVIDER_URL = "CONTEXT_PROVIDER_URL";
    public static final String NAMING_SERVER_USERNAME = "NAMING_SERVER_USERNAME";
    public static final String NAMING_SERVER_PASSWORD = "NAMING_SERVER_PASSWORD";

    // Message Domain Properties
    public static final String MESSAGE_DOMAIN = "MESSAGE_DOMAIN";
    public static final String RESOURCE_NAME = "RESOURCE_NAME";

    // Queue Properties
    public static final String QUEUE_CONNECTION_FACTORY = "QUEUE_CONNECTION_FACTORY";
    public static final String QUEUE_DESTINATION_NAME = "QUEUE_DESTINATION_NAME";

    // Topic Properties
    public static final String TOPIC_CONNECTION_FACTORY = "TOPIC_CONNECTION_FACTORY";
    public static final String TOPIC_DESTINATION_NAME = "TOPIC_DESTINATION_NAME";

    // Connection Test
    public static final String CONNECT_TEST = "CONNECT_TEST";

    // Session Table
    public static final String QUEUE_SESSION = "QueueSession";
    public static final String TOPIC_SESSION = "TopicSession";

    // Message Properties
    public static final String MESSAGE_TYPE = "MESSAGE_TYPE";

    // Bytes Message Specification
    public static final String KEY_BYTESMESSAGE_DATA_TYPE = "BYTESMESSAGE_DATA_TYPE";
    public static final String BYTESMESSAGE_NUM_OF_SPECIFIED_DATA_TYPE = "NUM_OF_SPECIFIED_DATA_TYPE";
    public static final String BYTESMESSAGE_NUM_OF_DATA = "NUM_OF_DATA";
    /**
     * Used when a Bytes Message row leaves its count empty. It is kept as a string because the
     * schema list stores counts as strings.
     */
    public static final String DEFAULT_BYTESMESSAGE_NUM_OF_DATA = "1";
    /**
     * Column positions in the Bytes Message data type table: column 0 holds the type name, column
     * 1 the count.
     */
    public static final int INDEX_BYTES_DATA_TYPE_COLUMN = 0;
    public static final int INDEX_NUM_OF_DATA_COLUMN = 1;
    public static final String BOOLEAN_TYPE = "boolean";
    public static final String BYTE_TYPE = "byte";
    public static final String CHAR_TYPE = "char";
    public static final String DOUBLE_TYPE = "double";
    public static final String FLOAT_TYPE = "float";
    public static final String INTEGER_TYPE = "int";
    public static final String LONG_TYPE = "long";
    public static final String SHORT_TYPE = "short";
    public static final String UTF_TYPE = "UTF";
    public static final String UNSIGNED_SHORT_TYPE = "unsigned short";
    public static final String UNSIGNED_BYTE_TYPE = "unsigned byte";
    public static final String[] BYTESMESSAGE_DATA_TYPE_LIST = {
            DOUBLE_TYPE, FLOAT_TYPE, INTEGER_TYPE, LONG_TYPE,
            SHORT_TYPE, BOOLEAN_TYPE, CHAR_TYPE, BYTE_TYPE,
            UTF_TYPE, UNSIGNED_SHORT_TYPE, UNSIGNED_BYTE_TYPE
    };

    // Supporting XA Properties
    public static final String SUPPORT_XA = "SUPPORT_XA";
    /**
     * YES matches what setSentAsXMLDoc accepts as true, which must be exact and lowercase.
     * setSupportXA also accepts other cases.
     */
    public static final String YES = "true";
    public static final String NO = "false";
    /**
     * These labels are "NO" and "YES", not the YES and NO constant values. Boolean parsing of
     * "YES" gives false.
     */
    public static final String[] YES_NO_LIST = {"NO", "YES"};

    // Topic Subscriber Properties
    public static final String TOPIC_SUBSCRIPTION_PERIOD = "TOPIC_SUBSCRIPTION_PERIOD";
    /**
     * Must stay a plain decimal long. setTopicSubscriptionPeriod parses it with Long.parseLong
     * outside its try block, so a non-numeric default throws NumberFormatException on blank input.
     */
    public static final String DEFAULT_TOPIC_SUBSCRIPTION_PERIOD = "1000";

    // Sent Properties
    public static final String SENT_AS_XML_DOC = "SENT_AS_XML_DOC";
    public static final String XML_TYPE = "XML_TYPE";
    
    // Topic option
    public static final String KEY_TOPIC_OPTION = "TOPIC_OPTION";
}
