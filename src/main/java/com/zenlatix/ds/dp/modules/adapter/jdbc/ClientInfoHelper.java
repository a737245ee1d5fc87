/*
 * Reads client-info name/value pairs from the resource configuration's table, checks them against
 * the properties the JDBC driver reports through DatabaseMetaData, and applies them to a live
 * connection. getSpecifiedClientInfo builds the Properties. validateClientInfo compares each name
 * and value length with the NAME and MAX_LEN rows that the driver returns. setClientInfo then
 * pushes the whole set onto the connection and wraps any failure with a readable name=value
 * listing. The connect test in the factory calls these three in that order, so a bad name or an
 * over-long value is rejected before the driver ever sees it.
 */
package com.zenlatix.ds.dp.modules.adapter.jdbc;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceContext;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.stream.Collectors;

class ClientInfoHelper {

	/**
	 * Shapes one entry in the failure message; for example, key ApplicationName with value etl
	 * becomes "ApplicationName=etl".
	 */
	private static final String PROPERTY_FORMAT = "%s=%s";

	/**
	 * Shared by the debug list of supported names and by the failure listing built in toString.
	 */
	private static final String DELIMITER = ", ";

	/**
	 * Validate the configured property names and values
	 * 
	 * @param metaData a {@link DatabaseMetaData} defined in JDBC4.0
	 * @param clientInfo a connection's ClientInfo attributes specified by the
	 *                   user
	 * @param context    a {@link ResourceContext}
	 * 
	 * @throws Exception when
	 *                       <ul>
	 *                       <li>driver reports no supported properties in
	 *                       {@link DatabaseMetaData#getClientInfoProperties()}</li>
	 *                       <li>user-specified property is invalid</li>
	 *                       <li>user-specified property's value is too long</li>
	 *                       </ul>
	 */
	static void validateClientInfo(DatabaseMetaData metaData, Properties clientInfo, ResourceContext context)
			throws Exception {
		// An empty client-info table skips every check, so a driver that reports no client-info
		// properties still passes when the user configured none.
		if (clientInfo.isEmpty()) {
			return;
		}
		Map<String, Integer> supportedProperties = getSupportedProperties(metaData);
		if (supportedProperties.isEmpty()) {
			// Reached only when the user configured something but the driver advertises no names
			// at all.
			throw new SQLException(Messages.getString("ClientInfoHelper.ClientInfo.NotSupported"));
		}
		context.log().debug(() -> "Supported property names: " + String.join(DELIMITER, supportedProperties.keySet()));
		// Names are matched exactly and case-sensitively against the driver's NAME column through
		// HashMap lookup.
		for (String name : clientInfo.stringPropertyNames()) {
			if (!supportedProperties.containsKey(name)) {
				throw new InvalidPropertyConfigurationException(
						Messages.getString("ClientInfoHelper.ClientInfo.PropertyName.Invalid", name));
			}
			Integer maxLen = supportedProperties.get(name);
			String value = clientInfo.getProperty(name);
			// Length is counted in chars; with MAX_LEN 8, the value "analytics" (9 chars) is
			// rejected and "etl" passes.
			if (value != null && value.length() > maxLen) {
				throw new InvalidPropertyConfigurationException(
						Messages.getString("ClientInfoHelper.ClientInfo.PropertyValue.TooLong", value, maxLen));
			}
		}
	}

	/**
	 * Builds a name-to-MAX_LEN map from the standard getClientInfoProperties result set and closes
	 * it through try-with-resources. A driver with no rows yields an empty map, and a name
	 * repeated in the rows keeps the last length read.
	 */
	private static Map<String, Integer> getSupportedProperties(DatabaseMetaData dbMetaData) throws SQLException {
		try (ResultSet clientInfoProperties = dbMetaData.getClientInfoProperties()) {
			Map<String, Integer> propertyNameLength = new HashMap<>();
			while (clientInfoProperties.next()) {
				String name = clientInfoProperties.getString("NAME");
				int maxLen = clientInfoProperties.getInt("MAX_LEN");
				propertyNameLength.put(name, maxLen);
			}
			return propertyNameLength;
		}
	}

	/**
	 * Turns each row of the client-info table into one property. A name that appears in two rows
	 * keeps the later row's value. Values may be empty, because the value column is optional, and
	 * both name and value appear in the debug log.
	 */
	static Properties getSpecifiedClientInfo(ResourceConfiguration conf, ResourceContext context)
			throws InvalidPropertyConfigurationException {
		Properties clientInfo = new Properties();
		Configuration.Table table = conf.getTable(JdbcAdapterConnectionResourceFactory.KEY_CLIENT_INFO);
		for (int i = 0; i < table.getRowCount(); i++) {
			String key = table.getValue(i, JdbcAdapterConnectionResourceFactory.KEY_CLIENT_INFO_PROPERTY_NAME)
					.toString();
			String value = table.getValue(i, JdbcAdapterConnectionResourceFactory.KEY_CLIENT_INFO_PROPERTY_VALUE)
					.toString();
			// The first row with an empty name aborts the whole read, and rows already collected
			// are discarded along with the Properties.
			if (key.isEmpty()) {
				throw new InvalidPropertyConfigurationException(
						Messages.getString("InvalidPropertyConfigurationException.ClientInfo.PropertyName.NotSpecify"));
			}
			clientInfo.setProperty(key, value);
			context.log().debug(() -> String.format("key=%s, value=%s", key, value));
		}
		return clientInfo;
	}

	/**
	 * An empty set returns without touching the connection. Any exception from setClientInfo,
	 * checked or runtime, is rethrown as SQLException with the original kept as its cause.
	 */
	static void setClientInfo(Properties clientInfo, Connection connection) throws SQLException {
		if (clientInfo.isEmpty()) {
			return;
		}
		try {
			connection.setClientInfo(clientInfo);
		} catch (Exception e) {
			throw new SQLException(Messages.getString("ClientInfoHelper.ClientInfo.Failed", toString(clientInfo)), e);
		}
	}

	/**
	 * Produces text such as "a=1, b=2"; the order follows stringPropertyNames, which Properties
	 * does not guarantee.
	 */
	private static String toString(Properties clientInfo) {
		return clientInfo.stringPropertyNames().stream()
				.map(key -> String.format(PROPERTY_FORMAT, key, clientInfo.getProperty(key)))
				.collect(Collectors.joining(DELIMITER));
	}
}
