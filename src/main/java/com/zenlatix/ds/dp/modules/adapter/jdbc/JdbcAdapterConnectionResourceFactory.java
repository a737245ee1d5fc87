/*
 * Registers the "jdbc_connection" resource. It declares the driver, URL, user, password,
 * transaction-support and client-info parameters a user fills in, and builds a transactional or
 * non-transactional connection resource from them. It also offers a connect-test action that opens
 * a real connection and applies the client info. The constructor installs the driver, URL,
 * table-name and schema actions, and createResource and the test handler both fetch them through
 * the inherited getters, so both paths load the driver and build the URL and connection properties
 * the same way. Table-name and schema settings come from factory properties read once, at
 * construction.
 */
package com.zenlatix.ds.dp.modules.adapter.jdbc;

import com.zenlatix.ds.common.dp.action.DialogResponse;
import com.zenlatix.ds.common.spi.constraint.CheckBox;
import com.zenlatix.ds.common.spi.constraint.Fillin;
import com.zenlatix.ds.common.spi.constraint.ParameterGroup;
import com.zenlatix.ds.common.spi.constraint.TableConstraint;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.common.spi.param.ParameterActionHandler;
import com.zenlatix.ds.common.spi.param.ParameterActionResponse;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.common.spi.param.TableColumn;
import com.zenlatix.ds.common.spi.param.TableParameter;
import com.zenlatix.ds.dp.share.adapter.db.resource.Actions;
import com.zenlatix.ds.dp.share.adapter.db.resource.DBResourceConfigurationUtil;
import com.zenlatix.ds.dp.share.adapter.db.resource.JDBCConnectionResourceFactory;
import com.zenlatix.ds.dp.share.adapter.db.resource.constraint.DriverConstraint;
import com.zenlatix.ds.dp.share.adapter.db.resource.constraint.PasswordConstraint;
import com.zenlatix.ds.dp.share.adapter.db.resource.constraint.ToConnectionURLConstraint;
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
import java.util.List;
import java.util.Properties;

public class JdbcAdapterConnectionResourceFactory extends JDBCConnectionResourceFactory {

	/**
	 * Parameter keys are shared with JdbcGetDriverAction and ClientInfoHelper, so renaming one
	 * here must be matched where the value is read back.
	 */
	static final String KEY_DRIVER = "DRIVER";
	static final String KEY_JDBC_URL = "JDBC_URL";
	static final String KEY_SUPPORTS_TX = "SUPPORTS_TX";

	static final String KEY_GROUP_CONNECTION_SETTINGS = "KEY_GROUP_CONNECTION_SETTINGS";

	/**
	 * Key of the client-info table; ClientInfoHelper reads its rows under this key, using the two
	 * column keys below.
	 */
	static final String KEY_CLIENT_INFO = "KEY_CLIENT_INFO";
	static final String KEY_CLIENT_INFO_PROPERTY_NAME = "KEY_CLIENT_INFO_PROPERTY_NAME";
	static final String KEY_CLIENT_INFO_PROPERTY_VALUE = "KEY_CLIENT_INFO_PROPERTY_VALUE";

	/**
	 * The actions set here replace those of the superclass; the connection-info and
	 * availability-check actions are not set, so the inherited ones are used.
	 */
	public JdbcAdapterConnectionResourceFactory(DataProcessingModuleContext context) throws Exception {
		super(context);
		setToConnectionURLAction(new JdbcToConnectionURLAction());
		setGetDriverAction(new JdbcGetDriverAction());
		setGetTableNamesAction(createGetTableNamesAction());
		setGetSchemaAction(createGetSchemaAction());
	}

	@Override
	public String getResourceName() {
		return "jdbc_connection";
	}

	@Override
	public ResourceMetaData getResourceMetaData(ResourceContext context) throws Exception {
		ResourceMetaData meta = new ResourceMetaData(this, context);
		meta.setLabel(Messages.getString("JdbcAdapterConnectionResourceFactory.3")); //$NON-NLS-1$
		meta.setDefaultType("globalresource"); //$NON-NLS-1$
		// Marks the resource as poolable.
		meta.setPoolSupported(true);
		return meta;
	}

	@Override
	public ResourceConfigurator createResourceConfigurator(ResourceConfiguration conf, ResourceContext context)
			throws Exception {
		ResourceConfigurator configurator = new ResourceConfigurator(conf, context);

		DriverConstraint driver = new DriverConstraint();
		ToConnectionURLConstraint url = new ToConnectionURLConstraint();
		UserConstraint user = new UserConstraint(false);
		PasswordConstraint password = new PasswordConstraint(false);
		CheckBox supportsTX = new CheckBox(true);

		driver.setLabel(Messages.getString("JdbcAdapterConnectionResourceFactory.4")); //$NON-NLS-1$
		driver.setShortcut("d"); //$NON-NLS-1$
		url.setLabel("URL"); //$NON-NLS-1$
		url.setShortcut("a"); //$NON-NLS-1$
		user.setLabel(Messages.getString("JdbcAdapterConnectionResourceFactory.8")); //$NON-NLS-1$
		user.setShortcut("u"); //$NON-NLS-1$
		password.setLabel(Messages.getString("JdbcAdapterConnectionResourceFactory.10")); //$NON-NLS-1$
		password.setShortcut("p"); //$NON-NLS-1$
		supportsTX.setLabel(Messages.getString("JdbcAdapterConnectionResourceFactory.SupportsTX.Label")); //$NON-NLS-1$
		supportsTX.setShortcut("e"); //$NON-NLS-1$

		// KEY_DRIVER is read back by JdbcGetDriverAction, and KEY_SUPPORTS_TX is read back by
		// createResource and the connect test.
		configurator.addSimpleParameter(KEY_DRIVER, driver);
		configurator.addSimpleParameter(KEY_JDBC_URL, url);
		configurator.addSimpleParameter("USER", user);
		configurator.addSimpleParameter("PASSWORD", password);
		configurator.addSimpleParameter(KEY_SUPPORTS_TX, supportsTX);

		// The action parameter and its handler share the "CONNECT_TEST" key; the handler keeps the
		// conf and context passed to this call.
		configurator.addActionParameter(createConnectTestActionParameter("CONNECT_TEST"));
		configurator.setActionHandler("CONNECT_TEST", new JdbcAdapterConnectTestActionHandler(conf, context));

		// Adds the client-info group and table before the table and procedure list configurators
		// are set up.
		setupClientInfoConfigurators(configurator);

		DBResourceConfigurationUtil.setupTableAndProceduresListConfigurators(this, configurator);

		return configurator;
	}

	/**
	 * The group is added first so the table parameter can be placed in it by its key.
	 */
	private void setupClientInfoConfigurators(ResourceConfigurator configurator) {
		configurator.addGroup(new ParameterGroup(KEY_GROUP_CONNECTION_SETTINGS,
				Messages.getString("JdbcAdapterConnectionResourceFactory.Connection.Group")));
		configurator.addTableParameter(KEY_GROUP_CONNECTION_SETTINGS, createClientInfoTableParameter());
	}

	private TableParameter createClientInfoTableParameter() {
		TableConstraint constraint = new TableConstraint();
		constraint.setLabel(Messages.getString("JdbcAdapterConnectionResourceFactory.ClientInfo.Title"));
		TableParameter parameter = new TableParameter(KEY_CLIENT_INFO, constraint);

		// property name
		TableColumn nameColumn = new TableColumn(KEY_CLIENT_INFO_PROPERTY_NAME, new Fillin());
		nameColumn.getConstraint()
				.setLabel(Messages.getString("JdbcAdapterConnectionResourceFactory.ClientInfo.PropertyName.Label"));
		// Only the name is required; an empty value is allowed here and also accepted later by
		// ClientInfoHelper.
		nameColumn.getConstraint().setRequired(true);
		parameter.addColumn(nameColumn);

		// property value
		TableColumn valueColumn = new TableColumn(KEY_CLIENT_INFO_PROPERTY_VALUE, new Fillin());
		valueColumn.getConstraint()
				.setLabel(Messages.getString("JdbcAdapterConnectionResourceFactory.ClientInfo.PropertyValue.Label"));
		valueColumn.getConstraint().setRequired(false);
		parameter.addColumn(valueColumn);

		return parameter;
	}

	@Override
	public Resource createResource(ResourceConfiguration conf, ResourceContext context) throws Exception {
		// No connection is opened and no client info is validated at this point; the chosen
		// resource class receives the raw clientInfo.
		Driver driver = getGetDriverAction().run(conf, context, this);
		String url = getToConnectionURLAction().run(conf, context, this);
		Properties info = getToConnectionInfoAction().run(conf, context, this);
		Properties clientInfo = ClientInfoHelper.getSpecifiedClientInfo(conf, context);
		// Passes true as the fallback, matching the checkbox built with true.
		boolean supportsTX = conf.getValue(KEY_SUPPORTS_TX).toBoolean(true);

		// For example, an unchecked SUPPORTS_TX produces a NonTransactionalJDBCConnectionResource.
		return supportsTX
				? new TransactionalJDBCConnectionResource(driver, url, info, context, this, conf, clientInfo)
				: new NonTransactionalJDBCConnectionResource(driver, url, info, context, this, conf, clientInfo);
	}

	/**
	 * getProperty values are passed unchanged, so absent keys reach JdbcGetTableNamesAction as
	 * whatever getProperty returns. Table types come from the numbered keys under
	 * "action.gettablenames.types.".
	 */
	private Actions.GetTableNames createGetTableNamesAction() {
		return new JdbcGetTableNamesAction(getProperty("action.gettablenames.catalog"),
				getProperty("action.gettablenames.schemapattern"),
				Boolean.parseBoolean(getProperty("action.gettablenames.schemapattern.useusername")),
				getProperty("action.gettablenames.tablenamepattern"),
				getInclimentProperties("action.gettablenames.types."),
				getProperty("action.gettablenames.tablenamecolumnname"));
	}

	private Actions.GetSchema createGetSchemaAction() {
		// Boolean.parseBoolean is false for null or any text other than "true", so a missing
		// use-user-name property selects the fixed schema.
		return new JdbcGetSchemaAction(Boolean.parseBoolean(getProperty(JdbcGetSchemaAction.KEY_USE_USER_NAME)),
				getProperty(JdbcGetSchemaAction.KEY_SCHEMA));
	}

	/**
	 * Reads keyBase0, keyBase1 and so on until the first index with no value. For example,
	 * types.0=TABLE, types.1=VIEW and no types.2 gives {"TABLE","VIEW"}. A gap at types.1 hides
	 * every later key, and a missing types.0 gives an empty array.
	 */
	protected String[] getInclimentProperties(String keyBase) {
		List<String> valuesList = new ArrayList<String>();
		int i = 0;
		while (true) {
			String value = getProperty(keyBase.concat(String.valueOf(i)));
			if (value == null) {
				break;
			}
			valuesList.add(value);
			i++;
		}
		return valuesList.toArray(new String[0]);
	}

	/**
	 * Declared as an inner class so it can reach the enclosing factory's actions, which it passes
	 * as the factory argument.
	 */
	protected class JdbcAdapterConnectTestActionHandler implements ParameterActionHandler {
		private final ResourceConfiguration conf;
		private final ResourceContext context;

		public JdbcAdapterConnectTestActionHandler(ResourceConfiguration conf, ResourceContext context) {
			this.conf = conf;
			this.context = context;
		}

		@Override
		public ParameterActionResponse actionPerformed(Object arg, ParameterObject parameter,
				Configurator configurator) throws Exception {
			ParameterActionResponse response = new ParameterActionResponse();
			// Any Throwable from loading the driver, connecting, the availability check or the
			// client-info steps becomes a failure dialog instead of propagating, so a response is
			// returned in every case.
			try {
				Driver driver = getGetDriverAction().run(conf, context, JdbcAdapterConnectionResourceFactory.this);
				String url = getToConnectionURLAction().run(conf, context, JdbcAdapterConnectionResourceFactory.this);
				Properties info = getToConnectionInfoAction().run(conf, context,
						JdbcAdapterConnectionResourceFactory.this);
				// The connection is closed when the block ends and nothing is committed.
				try (Connection conn = driver.connect(url, info)) {
					boolean supportsTX = conf.getValue(KEY_SUPPORTS_TX).toBoolean(true);
					if (supportsTX) {
						// Turns auto-commit off so the test runs in the same mode as a
						// transactional resource.
						conn.setAutoCommit(false);
					}
					// check connection.
					getCheckAvailabilityAction().run(conn, null);
					// Runs after the availability check, so an unreachable database is reported
					// before any client-info problem.
					validateClientInfo(conn);

					DatabaseMetaData dbMetaData = conn.getMetaData();
					String productName = dbMetaData.getDatabaseProductName();
					String productVer = dbMetaData.getDatabaseProductVersion();
					String driverName = dbMetaData.getDriverName();
					String driverVer = dbMetaData.getDriverVersion();

					// The product and driver names and versions read above fill the success
					// message.
					DialogResponse dialogResponse = new DialogResponse(0);
					dialogResponse.setTitle(
							Messages.getString("JdbcAdapterConnectionResourceFactory.ConnectionSucceeded.Title")); //$NON-NLS-1$
					dialogResponse.setMessage(Messages.getString(
							"JdbcAdapterConnectionResourceFactory.ConnectionSucceeded.Message", productName, //$NON-NLS-1$
							productVer, driverName, driverVer));

					response.setActionResponse(dialogResponse);
				}
			} catch (Throwable t) {
				DialogResponse dialogResponse = new DialogResponse(1);
				dialogResponse
						.setTitle(Messages.getString("JdbcAdapterConnectionResourceFactory.ConnectionFailed.Title")); //$NON-NLS-1$
				dialogResponse.setMessage(
						Messages.getString("JdbcAdapterConnectionResourceFactory.ConnectionFailed.Message", //$NON-NLS-1$
								t.getMessage()));
				// Attaching the Throwable carries details beyond getMessage, which may be null.
				dialogResponse.setThrowable(t);

				response.setActionResponse(dialogResponse);
			}
			return response;
		}

		/**
		 * Reads the table, validates it against this connection's metadata, then sets it. Mistakes
		 * in the client-info table therefore surface during the test rather than only when the
		 * resource is used.
		 */
		private void validateClientInfo(Connection conn) throws Exception {
			Properties clientInfo = ClientInfoHelper.getSpecifiedClientInfo(conf, context);
			ClientInfoHelper.validateClientInfo(conn.getMetaData(), clientInfo, context);
			ClientInfoHelper.setClientInfo(clientInfo, conn);
		}
	}
}
