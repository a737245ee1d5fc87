package com.zenlatix.ds.dp.modules.adapter.jms;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.dp.spi.Configuration;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceContext;

import java.util.ArrayList;

/**
 * This class stores the resource and operation property values of the JMS
 * adapter so that they can be read at runtime.
 */

public class JMSAdapterProperties implements JMSConstants {

	/**
	 * Fields are filled by the setup methods and validated afterwards by the check methods. Each
	 * queue or topic setup overwrites only its own domain's factory and destination fields.
	 */
	private String initialContextFactory;
	private String contextProviderURL;
	private String namingServerUsername;
	private String namingServerPassword;
	private boolean sentAsXMLDoc = false;
	private String queueConnectionFactory;
	private String queueDestinationName;
	private String topicConnectionFactory;
	private String topicDestinationName;
	private ArrayList dataTypeSchemaList;
	private ResourceContext context;
	private boolean supportXA = false;
	private String desiredMessageType;
	/**
	 * Stays 0 until setupGetTopicProperties runs.
	 */
	private long topicSubscriptionPeriod = 0;

	/**
	 * Returns the password, decrypted if it is stored encrypted
	 */
	private String getPassword(Configuration.Value passwordValue) {

		// A null value yields a null password, not an empty string.
		String password = null;

		if (passwordValue != null) {
			// Encrypted values are decrypted here. Unencrypted ones are used in their string form.
			if (passwordValue.isEncrypted()) {
				password = passwordValue.decryptPassword();
			} else {
				password = passwordValue.toString();
			}
		}

		return password;
	}

	JMSAdapterProperties(ResourceContext context) {
		this.context = context;
	}

	/**
	 * Reads the Queue resource properties from the Resource Configuration.
	 * 
	 * @param conf
	 *            Resource Configuration Object
	 */

	void setupQueueResourceProperties(ResourceConfiguration conf) {
		// SUPPORT_XA goes through Boolean.parseBoolean, so any case of "true" gives true and
		// everything else, including an empty value, gives false.
		setSupportXA(conf.getValue(SUPPORT_XA).toString());
		setInitialContextFactory(conf.getValue(INITIAL_CONTEXT_FACTORY)
				.toString());
		setContextProviderURL(conf.getValue(CONTEXT_PROVIDER_URL).toString());
		setNamingServerUsername(conf.getValue(NAMING_SERVER_USERNAME)
				.toString());
		// Only the password goes through getPassword, which accepts a missing value. The other
		// properties call toString on the value directly.
		setNamingServerPassword(getPassword(conf.getValue(NAMING_SERVER_PASSWORD)));
		setQueueConnectionFactory(conf.getValue(QUEUE_CONNECTION_FACTORY)
				.toString());
		setQueueDestinationName(conf.getValue(QUEUE_DESTINATION_NAME)
				.toString());
	}

	/**
	 * Reads the Topic resource properties from the Resource Configuration.
	 * 
	 * @param conf
	 *            Resource Configuration Object
	 */

	void setupTopicResourceProperties(ResourceConfiguration conf) {
		setSupportXA(conf.getValue(SUPPORT_XA).toString());
		setInitialContextFactory(conf.getValue(INITIAL_CONTEXT_FACTORY)
				.toString());
		setContextProviderURL(conf.getValue(CONTEXT_PROVIDER_URL).toString());
		setNamingServerUsername(conf.getValue(NAMING_SERVER_USERNAME)
				.toString());
		setNamingServerPassword(getPassword(conf.getValue(NAMING_SERVER_PASSWORD)));
		setTopicConnectionFactory(conf.getValue(TOPIC_CONNECTION_FACTORY)
				.toString());
		setTopicDestinationName(conf.getValue(TOPIC_DESTINATION_NAME)
				.toString());
	}

	/**
	 * This method will check Queue properties for errors. This will check for
	 * non-empty entries for the following: Initial Context Factory, Context
	 * Provider URL, Queue Connection Factory and Queue Destination Name.
	 * 
	 * @throws InvalidPropertyConfigurationException
	 *             This is thrown in case of a property containing an invalid
	 *             value.
	 */

	void checkQueueResourceProperties()
			throws InvalidPropertyConfigurationException {

		// Common properties are checked first, so a missing context factory or provider URL is
		// reported before any queue property. Only the first failing property is reported.
		checkCommonResourceProperties();

		// Check for QUEUE_CONNECTION_FACTORY
		if (queueConnectionFactory == null || queueConnectionFactory.equals("")) {
			throw new InvalidPropertyConfigurationException(
					Messages.getString("InvalidResourcePropertyException")
							+ Messages.getString("QueueFactoryConstraint.Label"));
		}

		// Check for QUEUE_DESTINATION_NAME
		if (queueDestinationName == null || queueDestinationName.equals("")) {
			throw new InvalidPropertyConfigurationException(
					Messages.getString("InvalidResourcePropertyException")
							+ Messages.getString("QueueNameConstraint.Label"));
		}
	}

	/**
	 * This method will check Topic properties for errors. This will check for
	 * non-empty entries for the following: Initial Context Factory, Context
	 * Provider URL, Topic Connection Factory and Topic Destination Name.
	 * 
	 * @throws InvalidPropertyConfigurationException
	 *             This is thrown in case of a property containing an invalid
	 *             value.
	 */

	void checkTopicResourceProperties()
			throws InvalidPropertyConfigurationException {

		// Same order as the queue check: common properties first, then the topic ones.
		checkCommonResourceProperties();

		// Check for TOPIC_CONNECTION_FACTORY
		if (topicConnectionFactory == null || topicConnectionFactory.equals("")) {
			throw new InvalidPropertyConfigurationException(
					Messages.getString("InvalidResourcePropertyException")
							+ Messages.getString("TopicFactoryConstraint.Label"));
		}

		// Check for TOPIC_DESTINATION_NAME
		if (topicDestinationName == null || topicDestinationName.equals("")) {
			throw new InvalidPropertyConfigurationException(
					Messages.getString("InvalidResourcePropertyException")
							+ Messages.getString("TopicNameConstraint.Label"));
		}
	}

	/**
	 * This method will check Common properties between Topic and Queue for
	 * errors. This is called in the checkQueueResourceProperties and
	 * checkTopicResourceProperties methods. This will check for non-empty
	 * entries for the following: Initial Context Factory and Context Provider
	 * URL.
	 * 
	 * @throws InvalidPropertyConfigurationException
	 *             This is thrown in case of a property containing an invalid
	 *             value.
	 */

	private void checkCommonResourceProperties()
			throws InvalidPropertyConfigurationException {

		// Check for INITIAL_CONTEXT_FACTORY
		if (initialContextFactory == null || initialContextFactory.equals("")) {
			throw new InvalidPropertyConfigurationException(
					Messages.getString("InvalidResourcePropertyException")
							+ Messages.getString("InitialContextFactoryConstraint.Label"));
		}

		// Check for CONTEXT_PROVIDER_URL
		if (contextProviderURL == null || contextProviderURL.equals("")) {
			throw new InvalidPropertyConfigurationException(
					Messages.getString("InvalidResourcePropertyException")
							+ Messages.getString("ProviderURLConstraint.Label"));
		}
	}

	/**
	 * Reads the get-Topic operation properties from the Operation
	 * Configuration.
	 * 
	 * @param conf
	 *            Operation Configuration Object
	 */

	@SuppressWarnings({ "static-access", "deprecation" })
	void setupGetTopicProperties(OperationConfiguration conf) {

		setDesiredMessageType(conf.getValue(MESSAGE_TYPE).toString());

		// The period is read with the default period as fallback, and setTopicSubscriptionPeriod
		// also applies that default to a blank string.
		setTopicSubscriptionPeriod(conf.getValue(TOPIC_SUBSCRIPTION_PERIOD)
				.toString(DEFAULT_TOPIC_SUBSCRIPTION_PERIOD));

		// The comparison is exact and case-sensitive. For any other message type the schema list
		// is not rebuilt and keeps whatever an earlier call left in it.
		if (getDesiredMessageType().equals("Bytes Message")) {
			setupBytesMessageDataTypeSchema(conf);
		}
	}

	/**
	 * Reads the get-Queue operation properties from the Operation
	 * Configuration.
	 * 
	 * @param conf
	 *            Operation Configuration Object
	 */

	@SuppressWarnings("deprecation")
	void setupGetQueueProperties(OperationConfiguration conf) {

		setDesiredMessageType(conf.getValue(MESSAGE_TYPE).toString());

		if (getDesiredMessageType().equals("Bytes Message")) {
			setupBytesMessageDataTypeSchema(conf);
		}
	}

	/**
	 * Reads the Bytes Message data type table from the Operation
	 * Configuration into a list of alternating data types and counts.
	 * 
	 * @param conf
	 *            Operation Configuration Object
	 */

	@SuppressWarnings("deprecation")
	void setupBytesMessageDataTypeSchema(OperationConfiguration conf) {

		// Each table row becomes two list entries, data type then count, both as strings. For
		// example, rows ("int", "3") and ("UTF", "") give ["int", "3", "UTF", "1"].
		Configuration.Table bytesTypeSchemaTable = conf.getTable(KEY_BYTESMESSAGE_DATA_TYPE);
		int numOfFields = bytesTypeSchemaTable.getRowCount();

		if (numOfFields > 0) {
			// Capacity is two entries per row.
			dataTypeSchemaList = new ArrayList(2 * numOfFields);
			String bytesDataType;
			String numOfData;

			for (int rowIndex = 0; rowIndex < numOfFields; rowIndex++) {
				bytesDataType = bytesTypeSchemaTable.getValue(rowIndex,
						INDEX_BYTES_DATA_TYPE_COLUMN).toString();
				numOfData = bytesTypeSchemaTable.getValue(rowIndex,
						INDEX_NUM_OF_DATA_COLUMN).toString(
						DEFAULT_BYTESMESSAGE_NUM_OF_DATA);
				// An empty count cell falls back to the default count "1".
				if ("".equals(numOfData)) {
					// Set the default value
					numOfData = DEFAULT_BYTESMESSAGE_NUM_OF_DATA;
				}
				dataTypeSchemaList.add(bytesDataType);
				dataTypeSchemaList.add(numOfData);
			}
		} else {
			// No rows leaves the list null, not empty, so callers of getDataTypeSchema must handle
			// null.
			dataTypeSchemaList = null;
		}
	}

	/**
	 * Reads the put operation properties from the Operation Configuration.
	 * 
	 * @param conf
	 *            Operation Configuration Object
	 */

	@SuppressWarnings("deprecation")
	void setupPutProperties(OperationConfiguration conf) {
		setSentAsXMLDoc(conf.getValue(SENT_AS_XML_DOC).toString());
	}

	/**
	 * Only the exact lowercase string "true" turns this on. Unlike setSupportXA, "TRUE" gives
	 * false.
	 */
	void setSentAsXMLDoc(String sentAsXMLDoc) {
		if (sentAsXMLDoc == null) {
			this.sentAsXMLDoc = false;
		} else {
			this.sentAsXMLDoc = "true".equals(sentAsXMLDoc);
		}
	}

	public boolean isSentAsXMLDoc() {
		return sentAsXMLDoc;
	}

	public String getContextProviderURL() {
		return contextProviderURL;
	}

	public String getInitialContextFactory() {
		return initialContextFactory;
	}

	public String getNamingServerPassword() {
		return namingServerPassword;
	}

	public String getNamingServerUsername() {
		return namingServerUsername;
	}

	public void setContextProviderURL(String contextProviderURL) {
		this.contextProviderURL = contextProviderURL;
	}

	public void setInitialContextFactory(String initialContextFactory) {
		this.initialContextFactory = initialContextFactory;
	}

	public void setNamingServerPassword(String namingServerPassword) {
		this.namingServerPassword = namingServerPassword;
	}

	public void setNamingServerUsername(String namingServerUsername) {
		this.namingServerUsername = namingServerUsername;
	}

	public String getQueueConnectionFactory() {
		return queueConnectionFactory;
	}

	public String getQueueDestinationName() {
		return queueDestinationName;
	}

	public String getTopicConnectionFactory() {
		return topicConnectionFactory;
	}

	public String getTopicDestinationName() {
		return topicDestinationName;
	}

	public void setQueueConnectionFactory(String queueConnectionFactory) {
		this.queueConnectionFactory = queueConnectionFactory;
	}

	public void setQueueDestinationName(String queueDestinationName) {
		this.queueDestinationName = queueDestinationName;
	}

	public void setTopicConnectionFactory(String topicConnectionFactory) {
		this.topicConnectionFactory = topicConnectionFactory;
	}

	public void setTopicDestinationName(String topicDestinationName) {
		this.topicDestinationName = topicDestinationName;
	}

	public String getDesiredMessageType() {
		return desiredMessageType;
	}

	public void setDesiredMessageType(String desiredMessageType) {
		this.desiredMessageType = desiredMessageType;
	}

	/**
	 * Returns the stored list itself, so a caller's changes affect this object. It is null when
	 * the table had no rows or no Bytes Message setup has run.
	 */
	public ArrayList getDataTypeSchema() {
		return dataTypeSchemaList;
	}

	public boolean isSupportXA() {
		return supportXA;
	}

	private void setSupportXA(String supportXA) {
		this.supportXA = Boolean.parseBoolean(supportXA);
	}

	public void setTopicSubscriptionPeriod(String strPeriod) {
		// A blank or whitespace-only value uses the default period. A null value throws
		// NullPointerException at trim.
		if (strPeriod.trim().equals("")) {
			topicSubscriptionPeriod = Long
					.parseLong(DEFAULT_TOPIC_SUBSCRIPTION_PERIOD);
		} else {
			try {
				// The value is parsed untrimmed: " 500" fails to parse and ends as 0, while "500"
				// gives 500. Negative numbers are kept as they are.
				topicSubscriptionPeriod = Long.parseLong(strPeriod);
			} catch (NumberFormatException e) {
				// Any unparseable value becomes 0, not the default period.
				topicSubscriptionPeriod = 0;
			}
		}
	}

	public long getTopicSubscriptionPeriod() {
		return topicSubscriptionPeriod;
	}

}
