/*
 * Builds the Oracle thin-driver JDBC connection resource: the constructor plugs Oracle-specific
 * actions into the JDBC base factory, and createResourceConfigurator lays out a settings form with
 * host, port, SID, URL, an edit-URL checkbox, user, password and a connection test. Four observers
 * keep that form consistent as values change. The checkbox switches which fields are enabled, so
 * either host, port and SID or the raw URL can be edited, never both at once. The host, port and
 * SID observers each remember the last value seen, seeded from the stored configuration, and
 * regenerate the URL only when their own field really changes.
 */
package com.zenlatix.ds.dp.share.adapter.db.oracle.resource;

import com.zenlatix.ds.common.dp.constraint.CheckBox;
import com.zenlatix.ds.dp.share.adapter.db.resource.JDBCConnectionResourceFactory;
import com.zenlatix.ds.dp.share.adapter.db.resource.constraint.HostConstraint;
import com.zenlatix.ds.dp.share.adapter.db.resource.constraint.PasswordConstraint;
import com.zenlatix.ds.dp.share.adapter.db.resource.constraint.PortConstraint;
import com.zenlatix.ds.dp.share.adapter.db.resource.constraint.SystemIdentifierConstraint;
import com.zenlatix.ds.dp.share.adapter.db.resource.constraint.UserConstraint;
import com.zenlatix.ds.dp.spi.Configurator;
import com.zenlatix.ds.dp.spi.DataProcessingModuleContext;
import com.zenlatix.ds.dp.spi.ParameterObject;
import com.zenlatix.ds.dp.spi.ParameterObserver;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceConfigurator;
import com.zenlatix.ds.dp.spi.ResourceContext;
import com.zenlatix.ds.dp.spi.ResourceMetaData;
import com.zenlatix.ds.dp.spi.SimpleParameter;

public class OracleThinConnectionResourceFactory extends
		JDBCConnectionResourceFactory {

	public static final String KEY_SID = "SID";

	public static final String KEY_URL = "URL";

	/**
	 * Key of the edit-URL checkbox parameter; it comes from the message bundle, so the key under
	 * which the flag is stored and read back follows that bundle entry rather than a fixed string.
	 */
	public static final String KEY_EDIT_URL = Messages
			.getString("OracleThinConnectionResourceFactory.2"); //$NON-NLS-1$

	public OracleThinConnectionResourceFactory(DataProcessingModuleContext context) throws Exception {
		super(context);

		// Both limits are read before any action is created because they are constructor arguments
		// of the table-name and procedure-name actions; 0 is the fallback passed to
		// getPropertyAsInt.
		final int tableLimit = getPropertyAsInt("action.gettablenames", 0);
		final int procLimit = getPropertyAsInt("action.getprocedurenames", 0);
		
		// Each setter replaces one step of the JDBC base factory with its Oracle variant.
		setGetDriverAction(new OracleGetDriverAction(context));
		setToConnectionURLAction(new OracleThinToConnectionURLAction());
		setGetTableNamesAction(new OracleGetTableNamesAction(tableLimit));
		setGetProcedureNamesAction(new OracleGetProcedureNamesAction(procLimit));
		setGetProcedureParametersAction(new OracleGetProcedureParametersAction());
		setGetDatabaseCatalogAction(new OracleGetDatabaseCatalogAction());
		setGetJoinModelAction(new OracleGetJoinModelAction());
		setGetSchemaAction(new OracleGetSchemaAction());
		setUppercaseTableNameIfNecessaryAction(new OracleUppercaseTableNameIfNecessary());
		setCheckAvailabilityAction(new OracleCheckConnAvailability());
		setGetColumnObjectsAction(new OracleGetColumnObjectsAction());
		setGetResultColumnJDBCTypeAction(new OracleGetResultColumnJDBCTypeAction());
		setSetPreparedStatementParamAction_DECIMAL(new OracleSetPreparedStatementParamAction_DECIMAL());
		setSetPreparedStatementParamAction_BOOLEAN(new OracleSetPreparedStatementParamAction_BOOLEAN());
		setSetPreparedStatementParamAction_TIME(new OracleSetPreparedStatementParamAction_TIME());
		setGetCallableOutputValueAction(new OracleGetCallableOutputValueAction());
		setGetPrimaryKeysAction(new OracleGetPrimaryKeysAction());
		setGetUniqueKeysAction(new OracleGetUniqueKeysAction());
		setEscapeTableNameAction(new OracleEscapeTableNameAction());
		setEscapeTableColumnNameAction(new OracleEscapeTableColumnNameAction());
		setGetFetchSizeAction(new OracleGetFetchSizeAction(context));
		setToCallableOutputDSTypes(new OracleToCallableOutputDSTypesAction());
		setCreateProcedureInputValues(new OracleCreateProcedureInputValuesAction());
		setCreateProcedureOutputValues(new OracleCreateProcedureOutputValuesAction());
	}

	public String getResourceName() {
		return "jdbc_thin_connection"; //$NON-NLS-1$
	}

	/**
	 * A label from the message bundle, default type globalresource, and pooling marked both
	 * unsupported and disabled.
	 */
	public ResourceMetaData getResourceMetaData(ResourceContext context) throws Exception {
		ResourceMetaData meta = new ResourceMetaData(this, context);
		meta.setLabel(Messages.getString("OracleThinConnectionResourceFactory.4")); //$NON-NLS-1$
		meta.setDefaultType("globalresource");
		meta.setPoolSupported(false);
		meta.setPoolDisabled(true);
		return meta;
	}

	/**
	 * Builds a fresh configurator for one configuration. Enabled states come from the stored
	 * edit-URL flag, so the form opens in the mode it was saved in; the observers registered at
	 * the end keep those states and the URL in step afterwards.
	 */
	public ResourceConfigurator createResourceConfigurator(ResourceConfiguration conf, ResourceContext context)
			throws Exception {
		ResourceConfigurator configurator = new ResourceConfigurator(conf, context);

		HostConstraint host = new HostConstraint();
		PortConstraint port = new PortConstraint();
		SystemIdentifierConstraint sid = new SystemIdentifierConstraint();
		URLConstraint url = new URLConstraint();
		UserConstraint user = new UserConstraint(false);
		PasswordConstraint password = new PasswordConstraint(false);

		CheckBox editUrl = new CheckBox();
		editUrl.setLabel(Messages.getString("OracleThinConnectionResourceFactory.1")); //$NON-NLS-1$
		editUrl.setShortcut("e");
		editUrl.setInitialValue("false");
		editUrl.setIndentDepth(5);

		host.setLabel(Messages.getString("OracleThinConnectionResourceFactory.5")); //$NON-NLS-1$
		host.setShortcut("s");
		// Host, port and SID are enabled only while the URL is not edited by hand; the URL field
		// below always takes the opposite state.
		host.setEnabled(!isEditUrl(conf));

		port.setLabel(Messages.getString("OracleThinConnectionResourceFactory.7")); //$NON-NLS-1$
		port.setShortcut("o");
		port.setInitialValue("1521");
		port.setEnabled(!isEditUrl(conf));

		sid.setLabel(KEY_SID);
		sid.setShortcut("i");
		sid.setEnabled(!isEditUrl(conf));

		url.setEnabled(isEditUrl(conf));
		// The URL field starts with the URL generated from the stored configuration, whichever
		// mode is active.
		url.setInitialValue(getToConnectionURLAction().run(conf, context, null));
		
		user.setLabel(Messages.getString("OracleThinConnectionResourceFactory.12")); //$NON-NLS-1$
		user.setShortcut("u");
		password.setLabel(Messages.getString("OracleThinConnectionResourceFactory.14")); //$NON-NLS-1$
		password.setShortcut("p");

		// The observers below fetch parameters by these same keys, so renaming a key here needs
		// the same change there.
		configurator.addSimpleParameter("HOST", host);
		configurator.addSimpleParameter("PORT", port);
		configurator.addSimpleParameter(KEY_SID, sid);
		configurator.addSimpleParameter(KEY_URL, url);
		configurator.addSimpleParameter(KEY_EDIT_URL, editUrl);
		configurator.addSimpleParameter("USER", user);
		configurator.addSimpleParameter("PASSWORD", password);
		configurator.addActionParameter(createConnectTestActionParameter("CONNECT_TEST"));
		configurator.setActionHandler("CONNECT_TEST",
				new JDBCConnectionResourceFactory.ConnectTestActionHandler(this, conf, context));

		// HOST, PORT and SID observers are seeded from the stored values, so their first call can
		// tell whether the field actually changed.
		configurator.setObserver(KEY_EDIT_URL, new EditUrlObserver());
		configurator.setObserver("HOST", new HostObserver(conf));
		configurator.setObserver("PORT", new PortObserver(conf));
		configurator.setObserver("SID", new SidObserver(conf));
		return configurator;
	}

	protected boolean isEditUrl(ResourceConfiguration conf) {
		// A missing value counts as "false". Only the exact string "true" counts as true, as in the
		// URL action.
		String editUrl = conf.getValue(OracleThinConnectionResourceFactory.KEY_EDIT_URL).toString("false");
		return Boolean.TRUE.toString().equals(editUrl);
	}

	/**
	 * Flips enabled states as the checkbox changes. Example: current value "true" disables HOST,
	 * PORT and SID and enables URL; any other value, null included, does the reverse. All four
	 * keys are returned because all four changed state.
	 */
	private class EditUrlObserver implements ParameterObserver {

		public String[] valueChanged(ParameterObject parameter, Configurator configurator) throws Exception {
			SimpleParameter hostParam = (SimpleParameter) configurator.getParameter("HOST");
			SimpleParameter portParam = (SimpleParameter) configurator.getParameter("PORT");
			SimpleParameter sidParam = (SimpleParameter) configurator.getParameter("SID");
			SimpleParameter urlParam = (SimpleParameter) configurator.getParameter("URL");

			SimpleParameter editUrlParam = (SimpleParameter) parameter;
			String current = editUrlParam.getCurrentValue();
			// As in isEditUrl, only the exact lower-case string "true" turns URL editing on here.
			boolean editUrl = Boolean.TRUE.toString().equals(current);

			hostParam.getConstraint().setEnabled(!editUrl);
			portParam.getConstraint().setEnabled(!editUrl);
			sidParam.getConstraint().setEnabled(!editUrl);
			urlParam.getConstraint().setEnabled(editUrl);
			return new String[] { "HOST", "PORT", "SID", "URL" };
		}

	}

	/**
	 * Regenerates the URL when the host changes. The host field holds the last host seen; an equal
	 * current value returns an empty array and leaves the URL alone. Example: stored host db1,
	 * user types db2: the URL action runs on the configurator's configuration and context, its
	 * result becomes the URL parameter's new value, host becomes db2, and only URL is reported.
	 */
	private class HostObserver implements ParameterObserver {

		private String host = "";

		public HostObserver(ResourceConfiguration conf) {
			host = conf.getValue("HOST").toString("");
		}

		public String[] valueChanged(ParameterObject parameter, Configurator configurator) throws Exception {
			ResourceConfigurator rc = (ResourceConfigurator) configurator;
			ResourceConfiguration conf = rc.getConfiguration();
			ResourceContext context = rc.getContext();
			SimpleParameter hostParam = (SimpleParameter) parameter;
			String currentHost = hostParam.getCurrentValue();
			if (host.equals(currentHost)) {
				return new String[0];
			}

			String url = getToConnectionURLAction().run(conf, context, null);
			SimpleParameter urlParam = (SimpleParameter) configurator.getParameter("URL");
			urlParam.setNewValue(url);

			// Updated only after the URL was set, so if the URL action throws, the next call still
			// sees the host as changed and retries.
			host = currentHost;

			return new String[] { "URL" }; //$NON-NLS-1$
		}
	}

	/**
	 * Same scheme as HostObserver for the port: compare with the last port seen, rebuild the URL
	 * only on a real change, and report URL as the one changed parameter.
	 */
	private class PortObserver implements ParameterObserver {

		private String port = "";

		public PortObserver(ResourceConfiguration conf) {
			port = conf.getValue("PORT").toString("");
		}

		public String[] valueChanged(
										ParameterObject parameter,
										Configurator configurator
		) throws Exception {

			ResourceConfigurator rc = (ResourceConfigurator) configurator;
			ResourceConfiguration conf = rc.getConfiguration();
			ResourceContext context = rc.getContext();
			SimpleParameter hostParam = (SimpleParameter) parameter;
			String currentPort = hostParam.getCurrentValue();
			if (port.equals(currentPort)) {
				return new String[0];
			}

			String url = getToConnectionURLAction().run(conf, context, null);
			SimpleParameter urlParam = (SimpleParameter) configurator.getParameter(KEY_URL);
			urlParam.setNewValue(url);

			port = currentPort;

			return new String[] { KEY_URL };
		}
	}

	/**
	 * Same scheme as HostObserver for the SID, with the last SID seen as the comparison value.
	 */
	private class SidObserver implements ParameterObserver {

		private String sid = "";

		public SidObserver(ResourceConfiguration conf) {
			sid = conf.getValue(KEY_SID).toString("");
		}

		public String[] valueChanged(
										ParameterObject parameter,
										Configurator configurator
		) throws Exception {

			ResourceConfigurator rc = (ResourceConfigurator) configurator;
			ResourceConfiguration conf = rc.getConfiguration();
			ResourceContext context = rc.getContext();
			SimpleParameter hostParam = (SimpleParameter) parameter;
			String currentSid = hostParam.getCurrentValue();
			if (sid.equals(currentSid)) {
				return new String[0];
			}

			String url = getToConnectionURLAction().run(conf, context, null);
			SimpleParameter urlParam = (SimpleParameter) configurator.getParameter(KEY_URL);
			urlParam.setNewValue(url);

			sid = currentSid;

			return new String[] { KEY_URL };
		}
	}
}
