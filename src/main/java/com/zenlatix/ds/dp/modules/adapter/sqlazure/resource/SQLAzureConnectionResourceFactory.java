/*
 * Supplies SQL Azure JDBC connection resources. The constructor installs SQL Azure specific
 * actions for driver loading, URL building, metadata lookup, callable output and name escaping,
 * and the inherited getters hand those same actions to resource creation, the settings dialog and
 * its connection test. createResource combines the driver, URL and connection info for the current
 * configuration with retry settings read from factory properties. createResourceConfigurator
 * builds the dialog fields and wires an edit-URL checkbox and per-field observers. The connection
 * test handler opens a throwaway connection and reports the outcome as a dialog.
 */
package com.zenlatix.ds.dp.modules.adapter.sqlazure.resource;

import com.zenlatix.ds.common.dp.action.DialogResponse;
import com.zenlatix.ds.common.spi.constraint.CheckBox;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.common.spi.param.ParameterActionHandler;
import com.zenlatix.ds.common.spi.param.ParameterActionResponse;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.dp.share.adapter.db.resource.DBResourceConfigurationUtil;
import com.zenlatix.ds.dp.share.adapter.db.resource.JDBCConnectionResourceFactory;
import com.zenlatix.ds.dp.share.adapter.db.resource.constraint.HostConstraint;
import com.zenlatix.ds.dp.share.adapter.db.resource.constraint.PasswordConstraint;
import com.zenlatix.ds.dp.share.adapter.db.resource.constraint.PortConstraint;
import com.zenlatix.ds.dp.share.adapter.db.resource.constraint.SystemIdentifierConstraint;
import com.zenlatix.ds.dp.share.adapter.db.resource.constraint.URLConstraint;
import com.zenlatix.ds.dp.share.adapter.db.resource.constraint.UserConstraint;
import com.zenlatix.ds.dp.spi.DataProcessingModuleContext;
import com.zenlatix.ds.dp.spi.Resource;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceConfigurator;
import com.zenlatix.ds.dp.spi.ResourceContext;
import com.zenlatix.ds.dp.spi.ResourceMetaData;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Driver;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.stream.Collectors;

public class SQLAzureConnectionResourceFactory extends JDBCConnectionResourceFactory {

	/**
	 * Parameter key for the database name, shared by the dialog field, its observer and the
	 * edit-URL observer's list of fields to toggle.
	 */
	public static final String DB_NAME = "DB_NAME";

	/**
	 * Fallback reconnect threshold in milliseconds, used when connection.durationreconnectmsec is
	 * missing, not a number or negative.
	 */
	private static final long DEFAULT_DURATION_TO_RECONNECT_THRESHOLD_IN_MSEC = 60000L;

	/**
	 * Default first wait and also the smallest value first.wait.seconds may take; max.wait.seconds
	 * defaults to 60 and must not be below the first wait.
	 */
	private static final int DEFAULT_FIRST_WAIT_SECONDS = 5;
	private static final int DEFAULT_MAX_WAIT_SECONDS = 60;

	public SQLAzureConnectionResourceFactory(DataProcessingModuleContext context) throws Exception {
		super(context);

		// The actions are installed here because createResource, createResourceConfigurator and
		// the connection test all fetch them through the getters.
		setGetDriverAction(new SQLAzureGetDriverAction(context));
		setToConnectionURLAction(new SQLAzureToConnectionURLAction());
		setGetTableNamesAction(new SQLAzureGetTableNamesAction());
		setGetColumnObjectsAction(new SQLAzureGetColumnObjectsAction());
		setGetResultColumnJDBCTypeAction(new SQLAzureGetResultColumnJDBCTypeAction());
		setGetUniqueKeysAction(new SQLAzureGetUniqueKeysAction());
		setGetProcedureParametersAction(new SQLAzureGetProcedureParametersAction());
		setGetCallableOutputValueAction(new SQLAzureGetCallableOutputValueAction());
		setEscapeTableNameAction(new SQLAzureEscapeTableNameAction());
		setEscapeTableColumnNameAction(new SQLAzureEscapeTableColumnNameAction());
	}

	@Override
	public Resource createResource(ResourceConfiguration conf, ResourceContext context) throws Exception {
		// All three actions read the same configuration, so driver, URL and connection info
		// describe one target; retry properties are rebuilt on every call and throw
		// IllegalStateException on invalid wait settings.
		Driver driver = getGetDriverAction().run(conf, context, this);
		String url = getToConnectionURLAction().run(conf, context, this);
		Properties info = getToConnectionInfoAction().run(conf, context, this);
		SQLAzureConnectionProperties properties = createSQLAzureConnectionProperties();

		return new SQLAzureConnectionResource(driver, url, info, properties, context, this, conf);
	}

	@Override
	public String getResourceName() {
		return "jdbc_thin_connection";
	}

	@Override
	public ResourceConfigurator createResourceConfigurator(ResourceConfiguration conf, ResourceContext context) throws Exception {

		ResourceConfigurator configurator = new ResourceConfigurator(conf, context);

		HostConstraint host = new HostConstraint();
		PortConstraint port = new PortConstraint();
		SystemIdentifierConstraint database = new SystemIdentifierConstraint();
		CheckBox editUrl = new CheckBox();
		URLConstraint url = new URLConstraint();
		UserConstraint user = new UserConstraint(true);
		PasswordConstraint password = new PasswordConstraint(false);

		host.setLabel(Messages.getString("SQLAzureConnectionResourceFactory.host.label")); //$NON-NLS-1$
		host.setShortcut("s"); //$NON-NLS-1$
		// Host, port and database are editable only while EDIT_URL is off, and the URL field gets
		// the opposite state, so only one way of naming the target is active at a time.
		host.setEnabled(!this.isEditUrl(conf));

		port.setLabel(Messages.getString("SQLAzureConnectionResourceFactory.port.label")); //$NON-NLS-1$
		port.setShortcut("o"); //$NON-NLS-1$
		// 1433 is the standard SQL Server port.
		port.setInitialValue("1433"); //$NON-NLS-1$
		port.setEnabled(!this.isEditUrl(conf));

		database.setLabel(Messages.getString("SQLAzureConnectionResourceFactory.dbname.label"));//$NON-NLS-1$
		database.setShortcut("d");//$NON-NLS-1$
		database.setRequired(false);
		database.setEnabled(!this.isEditUrl(conf));

		editUrl.setLabel(Messages.getString("SQLAzureConnectionResourceFactory.editUrl.label")); //$NON-NLS-1$
		editUrl.setShortcut("e"); //$NON-NLS-1$

		// The URL field starts from the URL the configured host, port and database currently
		// produce, so switching to manual editing begins from the generated value.
		url.setInitialValue(getToConnectionURLAction().run(conf, context, this));
		url.setEnabled(this.isEditUrl(conf));

		user.setLabel(Messages.getString("SQLAzureConnectionResourceFactory.username.label")); //$NON-NLS-1$
		user.setShortcut("u"); //$NON-NLS-1$

		password.setLabel(Messages.getString("SQLAzureConnectionResourceFactory.password.label")); //$NON-NLS-1$
		password.setShortcut("p"); //$NON-NLS-1$

		configurator.addSimpleParameter("HOST", host);
		configurator.addSimpleParameter("PORT", port);
		configurator.addSimpleParameter(DB_NAME, database);
		configurator.addSimpleParameter("EDIT_URL", editUrl);
		configurator.addSimpleParameter("URL", url);
		configurator.addSimpleParameter("USER", user);
		configurator.addSimpleParameter("PASSWORD", password);

		configurator.addActionParameter(createConnectTestActionParameter("CONNECT_TEST"));
		configurator.setActionHandler("CONNECT_TEST", new SQLAzureConnectTestActionHandler(conf, context));
		// Toggling EDIT_URL acts on the three listed fields; each of them also gets an observer
		// built with this factory and its currently configured value.
		configurator.setObserver("EDIT_URL", new EditUrlObserver(new String[] { "HOST", "PORT", DB_NAME }));
		configurator.setObserver("HOST", new UpdateUrlObserver(this, conf.getValue("HOST").toString()));
		configurator.setObserver("PORT", new UpdateUrlObserver(this, conf.getValue("PORT").toString()));
		configurator.setObserver(DB_NAME, new UpdateUrlObserver(this, conf.getValue(DB_NAME).toString()));

		DBResourceConfigurationUtil.setupTableAndProceduresListConfigurators(this, configurator);

		return configurator;

	}

	@Override
	public ResourceMetaData getResourceMetaData(ResourceContext context) {
		ResourceMetaData meta = new ResourceMetaData(this, context);
		meta.setLabel(Messages.getString("SQLAzureConnectionResourceFactory.resource.label")); //$NON-NLS-1$
		meta.setDefaultType("globalresource"); //$NON-NLS-1$
		// Pooling is reported both as unsupported and as disabled.
		meta.setPoolSupported(false);
		meta.setPoolDisabled(true);
		return meta;
	}

	/**
	 * The first wait is validated on its own before the comparison, e.g. first 10 with max 60
	 * passes, while first 10 with max 8 throws IllegalStateException.
	 */
	private SQLAzureConnectionProperties createSQLAzureConnectionProperties() {
		SQLAzureConnectionProperties properties = new SQLAzureConnectionProperties();

		int firstWaitSeconds = getFirstWaitSeconds();
		int maxWaitSeconds = getMaxWaitSeconds();
		if (firstWaitSeconds > maxWaitSeconds) {
			throw new IllegalStateException(Messages.getString("SQLAzureConnectionResourceFactory.illegal.max.wait.seconds"));
		}
		properties.setFirstWaitSeconds(firstWaitSeconds);
		properties.setMaxWaitSeconds(maxWaitSeconds);

		properties.setThresholdDuration(getThresholdDuration());
		properties.setTemporaryErrorCodes(getTemporaryErrorCodes());
		return properties;
	}

	private int getFirstWaitSeconds() {
		// Values below 5 are rejected, not clamped: 3 throws, while 5 or 20 are returned as is.
		int sec = getPropertyAsInt("first.wait.seconds", DEFAULT_FIRST_WAIT_SECONDS);

		if (sec < DEFAULT_FIRST_WAIT_SECONDS) {
			throw new IllegalStateException(Messages.getString("SQLAzureConnectionResourceFactory.illegal.first.wait.seconds", DEFAULT_FIRST_WAIT_SECONDS));
		}
		return sec;
	}

	private int getMaxWaitSeconds() {
		return getPropertyAsInt("max.wait.seconds", DEFAULT_MAX_WAIT_SECONDS);
	}

	private long getThresholdDuration() {
		// Long.parseLong throws NumberFormatException on null as well as on malformed text, so a
		// missing property also yields 60000; a negative value such as -1 is replaced by it too,
		// while 0 is kept.
		long threshold = getPropertyAsLong("connection.durationreconnectmsec", DEFAULT_DURATION_TO_RECONNECT_THRESHOLD_IN_MSEC);
		if (threshold < 0) {
			threshold = DEFAULT_DURATION_TO_RECONNECT_THRESHOLD_IN_MSEC;
		}
		return threshold;
	}

	private long getPropertyAsLong(String key, long defaultValue) {
		try {
			return Long.parseLong(getProperty(key));
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	private List<Integer> getTemporaryErrorCodes() {
		// A missing or empty property gives an empty list; otherwise the text is split on commas
		// and each piece parsed as an int without trimming, so "1,2" gives [1, 2] while "1, 2"
		// throws NumberFormatException.
		String errorCodesStr = getProperty("temporary.errorcodes");
		if (errorCodesStr == null || errorCodesStr.isEmpty()) {
			return new ArrayList<>();
		}
		String[] errorCodes = errorCodesStr.split(",");
		return Arrays.stream(errorCodes).map(Integer::parseInt).collect(Collectors.toList());
	}

	/**
	 * Connection test for the dialog; it keeps the configuration and context given when the
	 * configurator was built and reaches the factory's actions through the outer instance.
	 */
	private class SQLAzureConnectTestActionHandler implements ParameterActionHandler {

		private final ResourceConfiguration conf;
		private final ResourceContext context;

		@SuppressWarnings("hiding")
		public SQLAzureConnectTestActionHandler(ResourceConfiguration conf, ResourceContext context) {
			this.conf = conf;
			this.context = context;
		}

		@Override
		public ParameterActionResponse actionPerformed(Object arg, ParameterObject parameter, Configurator configurator) throws Exception {
			ParameterActionResponse response = new ParameterActionResponse();
			Connection conn = null;
			try {
				Driver driver = getGetDriverAction().run(conf, context, SQLAzureConnectionResourceFactory.this);
				String url = getToConnectionURLAction().run(conf, context, SQLAzureConnectionResourceFactory.this);
				Properties info = getToConnectionInfoAction().run(conf, context, SQLAzureConnectionResourceFactory.this);

				conn = driver.connect(url, info);
				// With autocommit off, any work done by the availability check stays uncommitted
				// and can be rolled back in the failure path.
				conn.setAutoCommit(false);
				getCheckAvailabilityAction().run(conn, null);

				DatabaseMetaData dbMetaData = conn.getMetaData();
				String productName = dbMetaData.getDatabaseProductName();
				String productVer = dbMetaData.getDatabaseProductVersion();
				String driverName = dbMetaData.getDriverName();
				String driverVer = dbMetaData.getDriverVersion();

				// Status 0 marks success and 1 failure; the success message carries product and
				// driver names and versions from the connection metadata.
				DialogResponse dialogResponse = new DialogResponse(0);
				dialogResponse.setTitle(Messages.getString("SQLAzureConnectionResourceFactory.ConnectionSucceeded.Title"));
				dialogResponse.setMessage(Messages.getString("SQLAzureConnectionResourceFactory.ConnectionSucceeded.Message", productName, productVer, driverName, driverVer)); //$NON-NLS-1$
				response.setActionResponse(dialogResponse);
			} catch (Throwable t) {
				DialogResponse dialogResponse = new DialogResponse(1);
				dialogResponse.setTitle(Messages.getString("SQLAzureConnectionResourceFactory.ConnectionFailed.Title"));
				String message = createExceptionMessage(t);
				dialogResponse.setMessage(Messages.getString("SQLAzureConnectionResourceFactory.ConnectionFailed.Message", message)); //$NON-NLS-1$
				dialogResponse.setThrowable(t);
				response.setActionResponse(dialogResponse);

				// Rollback runs only when the rollback action allows it and a connection was
				// opened; a failed rollback is logged as a warning so the failure dialog is still
				// returned.
				if (getRollbackIfSQLExceptionOccurredAction().run()) {
					try {
						if (conn != null) {
							conn.rollback();
						}
					} catch (Exception ex) {
						context.log().fwarn("Rollback failed.", ex); //$NON-NLS-1$
					}
				}
			} finally {
				// Runs on success and failure alike, so the test connection is closed whenever it
				// was opened.
				if (conn != null) {
					conn.close();
				}
			}
			return response;
		}

		/**
		 * Null gives an empty string, and a 150-character message becomes its first 100 characters
		 * plus "...", 103 in all.
		 */
		private String createExceptionMessage(Throwable t) {
			String message = t.getMessage();
			if (message == null) {
				return ""; //$NON-NLS-1$
			}
			if (message.length() > 100) {
				message = t.getMessage().substring(0, 100) + "..."; //$NON-NLS-1$
			}

			return message;
		}
	}
}
