/*
 * Defines an Oracle thin-driver XA connection resource. The constructor installs Oracle-specific
 * actions into the inherited factory, and the metadata marks the resource as a pooled global
 * resource. The configurator builds a form with host, port, SID, URL, an edit-URL checkbox, user
 * and password fields. The checkbox decides whether the URL is typed directly or built from host,
 * port and SID, and observers keep the enabled fields and the built URL in step as values change.
 * getSetURL is the one place the URL is assembled, both for its initial value and after each host,
 * port or SID change.
 */
package com.zenlatix.ds.dp.share.adapter.db.oracle.resource;

import com.zenlatix.ds.common.dp.constraint.CheckBox;
import com.zenlatix.ds.dp.share.adapter.db.resource.XAConnectionResourceFactory;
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

public class OracleXAThinConnectionResourceFactory extends XAConnectionResourceFactory {

	public static final String KEY_SID = "SID";
	public static final String KEY_URL = "URL";
	public static final String KEY_EDIT_URL = "EDIT_URL";

	public OracleXAThinConnectionResourceFactory(DataProcessingModuleContext context) throws Exception {
		super(context);
		// Both limits default to 0 when the property is absent and are handed to the table-name
		// and procedure-name actions below.
		int tableLimit = getPropertyAsInt("action.gettablenames", 0);
		int procLimit = getPropertyAsInt("action.getprocedurenames", 0);
		// Each setter replaces one inherited hook with an Oracle-specific action; the fetch-size
		// action is the only one given the module context.
		super.setGetXAConnectionAction(new OracleXAThinToConnectionAction());
		super.setGetTableNamesAction(new OracleXAGetTableNamesAction(tableLimit));
		super.setGetProcedureNamesAction(new OracleGetProcedureNamesAction(procLimit));
		super.setGetProcedureParametersAction(new OracleGetProcedureParametersAction());
		super.setGetDatabaseCatalogAction(new OracleGetDatabaseCatalogAction());
		super.setGetJoinModelAction(new OracleGetJoinModelAction());
		super.setGetSchemaAction(new OracleGetSchemaAction());
		super.setUppercaseTableNameIfNecessaryAction(new OracleUppercaseTableNameIfNecessary());
		super.setCheckAvailabilityAction(new OracleCheckConnAvailability());
		super.setGetColumnObjectsAction(new OracleGetColumnObjectsAction());
		this.setGetResultColumnJDBCTypeAction(new OracleGetResultColumnJDBCTypeAction());
		this.setSetPreparedStatementParamAction_DECIMAL(new OracleSetPreparedStatementParamAction_DECIMAL());
		this.setSetPreparedStatementParamAction_BOOLEAN(new OracleSetPreparedStatementParamAction_BOOLEAN());
		this.setSetPreparedStatementParamAction_TIME(new OracleSetPreparedStatementParamAction_TIME());
		this.setGetCallableOutputValueAction(new OracleGetCallableOutputValueAction());
		this.setEscapeTableNameAction(new OracleEscapeTableNameAction());
		this.setEscapeTableColumnNameAction(new OracleEscapeTableColumnNameAction());
		this.setGetFetchSizeAction(new OracleGetFetchSizeAction(context));
		this.setCreateProcedureInputValues(new OracleCreateProcedureInputValuesAction());
		this.setCreateProcedureOutputValues(new OracleCreateProcedureOutputValuesAction());
		this.setToCallableOutputDSTypes(new OracleToCallableOutputDSTypesAction());
	}

	@Override
	public String getResourceName() {
		return "xa_thin_connection";
	}

	@Override
	public ResourceMetaData getResourceMetaData(ResourceContext context) throws Exception {
		ResourceMetaData meta = new ResourceMetaData(this, context);
		meta.setLabel(Messages.getString("OracleXAThinConnectionResourceFactory.4"));//$NON-NLS-1$
		meta.setDefaultType("globalresource"); //$NON-NLS-1$
		meta.setPoolSupported(true);
		return meta;
	}

	@Override
	public ResourceConfigurator createResourceConfigurator(ResourceConfiguration conf, ResourceContext context) throws Exception {
		ResourceConfigurator configurator = new ResourceConfigurator(conf, context);
		HostConstraint host = new HostConstraint();
		PortConstraint port = new PortConstraint();
		SystemIdentifierConstraint sid = new SystemIdentifierConstraint(); 
		URLConstraint url = new URLConstraint();
		UserConstraint user = new UserConstraint(true);
		PasswordConstraint password = new PasswordConstraint(false);
		
		host.setLabel(Messages.getString("OracleXAThinConnectionResourceFactory.5"));//$NON-NLS-1$ 
		host.setShortcut("s");
		// Host, port and SID are enabled exactly when the URL field is not, computed from the
		// saved configuration so the form opens consistent; EditUrlObserver keeps this relation
		// after the checkbox changes.
		host.setEnabled(!isEditUrl(conf));
				
		port.setLabel(Messages.getString("OracleXAThinConnectionResourceFactory.7"));//$NON-NLS-1$
		port.setShortcut("o");
		port.setInitialValue(Messages.getString("OracleXAThinConnectionResourceFactory.9"));//$NON-NLS-1$
		port.setEnabled(!isEditUrl(conf));
		sid.setLabel(KEY_SID);
		sid.setShortcut("i");
		sid.setEnabled(!isEditUrl(conf));
		url.setEnabled(isEditUrl(conf));
		// In edit mode this is the stored URL; otherwise it is composed from the saved host, port
		// and SID.
		url.setInitialValue(getSetURL(conf));
		
		
		user.setLabel(Messages.getString("OracleXAThinConnectionResourceFactory.12")); //$NON-NLS-1$
		user.setShortcut("u"); //$NON-NLS-1$
		
		password.setLabel(Messages.getString("OracleXAThinConnectionResourceFactory.14")); //$NON-NLS-1$
		password.setShortcut("p"); //$NON-NLS-1$
				
		CheckBox editUrl = new CheckBox();
		editUrl.setLabel(Messages.getString("OracleXAThinConnectionResourceFactory.3"));
		editUrl.setShortcut("e");
		// Starts unchecked, matching the "false" default that isEditUrl and getSetURL apply to a
		// missing value.
		editUrl.setInitialValue("false");
		editUrl.setIndentDepth(5);
		
		
		// These keys are the same strings the observers and getSetURL look up, so renaming one
		// means changing every lookup too.
		configurator.addSimpleParameter("HOST", host);
		configurator.addSimpleParameter("PORT", port);
		configurator.addSimpleParameter(KEY_SID, sid);
		configurator.addSimpleParameter(KEY_URL, url);
		configurator.addSimpleParameter(KEY_EDIT_URL, editUrl);
		configurator.addSimpleParameter("USER", user);
		configurator.addSimpleParameter("PASSWORD", password);
		configurator.addActionParameter(createConnectTestActionParameter("CONNECT_TEST"));
		configurator.setActionHandler("CONNECT_TEST", new ConnectTestActionHandler(conf, context));
		// Only the host, port and SID observers rewrite the URL value; the edit-URL observer just
		// flips which fields are enabled.
		configurator.setObserver(KEY_EDIT_URL, new EditUrlObserver());
		configurator.setObserver("HOST", new HostObserver(conf));
		configurator.setObserver("PORT", new PortObserver(conf));
		configurator.setObserver(KEY_SID, new SidObserver(conf));
		return configurator;
	}
	
	/**
	 * A missing value counts as "false". Only the exact string "true" counts as true, as in getSetURL.
	 */
	private boolean isEditUrl(ResourceConfiguration conf) {
		String editUrl = conf.getValue(KEY_EDIT_URL).toString("false");
		return Boolean.TRUE.toString().equals(editUrl);
	}
	
	
	/** Toggles between editing the URL directly and editing host, port and SID. */
	private class EditUrlObserver implements ParameterObserver {

		/**
		 * Returns the four parameter names whose enabled flag it set, so each change reports all
		 * of them.
		 */
		public String[] valueChanged(ParameterObject parameter, Configurator configurator) throws Exception {
			SimpleParameter hostParam = (SimpleParameter) configurator.getParameter("HOST");
			SimpleParameter portParam = (SimpleParameter) configurator.getParameter("PORT");
			SimpleParameter sidParam = (SimpleParameter) configurator.getParameter(KEY_SID);
			SimpleParameter urlParam = (SimpleParameter) configurator.getParameter(KEY_URL);
			SimpleParameter editUrlParam = (SimpleParameter) parameter;
			String current = editUrlParam.getCurrentValue();
			// Any value other than exactly "true", including null, selects host/port/SID mode.
			boolean editUrl = Boolean.TRUE.toString().equals(current);
			hostParam.getConstraint().setEnabled(!editUrl);
			portParam.getConstraint().setEnabled(!editUrl);
			sidParam.getConstraint().setEnabled(!editUrl);
			urlParam.getConstraint().setEnabled(editUrl);
			return new String[] { "HOST", "PORT", KEY_SID, KEY_URL };
		}
	}
	
	/**
	 * Remembers the last host seen, starting from the saved configuration, so a notification with
	 * an unchanged value leaves the URL alone.
	 */
	private class HostObserver implements ParameterObserver {

		private String host = "";
		
		public HostObserver(ResourceConfiguration conf) {
			host = conf.getValue("HOST").toString("");
		}
		
		public String[] valueChanged(ParameterObject parameter, Configurator configurator) throws Exception {
			ResourceConfigurator rc = (ResourceConfigurator) configurator;
			ResourceConfiguration conf = rc.getConfiguration();
			SimpleParameter hostParam = (SimpleParameter) parameter;
			String currentHost = hostParam.getCurrentValue();
			// With no change, nothing is touched and an empty array is returned.
			if(host.equals(currentHost)) {
				return new String[0];
			}
			// The URL is rebuilt from the configuration held by the configurator, not from
			// currentHost.
			String url = getSetURL(conf);
			SimpleParameter urlParam = (SimpleParameter) configurator.getParameter(KEY_URL);
			urlParam.setNewValue(url);
			// The remembered host is updated only after the URL has been set, so if getSetURL
			// throws, the next notification still sees a change.
			host = currentHost;
			return new String[] {KEY_URL};
		}
	}
	/**
	 * Same pattern as HostObserver, keyed on the PORT value.
	 */
	private class PortObserver implements ParameterObserver {

		private String port = "";
		
		public PortObserver(ResourceConfiguration conf) {
			port = conf.getValue("PORT").toString("");
		}
		
		public String[] valueChanged(ParameterObject parameter, Configurator configurator) throws Exception {
			ResourceConfigurator rc = (ResourceConfigurator) configurator;
			ResourceConfiguration conf = rc.getConfiguration();
			// hostParam here holds the PORT parameter passed to this observer.
			SimpleParameter hostParam = (SimpleParameter) parameter;
			String currentPort = hostParam.getCurrentValue();
			if(port.equals(currentPort)) {
				return new String[0];
			}
			String url = getSetURL(conf);
			SimpleParameter urlParam = (SimpleParameter) configurator.getParameter(KEY_URL);
			urlParam.setNewValue(url);
			port = currentPort;
			return new String[] {KEY_URL};
		}
	}
	/**
	 * Same pattern as HostObserver, keyed on the SID value.
	 */
	private class SidObserver implements ParameterObserver {

		private String sid = "";
		
		public SidObserver(ResourceConfiguration conf) {
			sid = conf.getValue(KEY_SID).toString("");
		}
		
		public String[] valueChanged(ParameterObject parameter, Configurator configurator) throws Exception {
			ResourceConfigurator rc = (ResourceConfigurator) configurator;
			ResourceConfiguration conf = rc.getConfiguration();
			// hostParam here holds the SID parameter passed to this observer.
			SimpleParameter hostParam = (SimpleParameter) parameter;
			String currentSid = hostParam.getCurrentValue();
			if(sid.equals(currentSid)) {
				return new String[0];
			}
			String url = getSetURL(conf);
			SimpleParameter urlParam = (SimpleParameter) configurator.getParameter(KEY_URL);
			urlParam.setNewValue(url);
			sid = currentSid;
			return new String[] {KEY_URL};
		}
	}

	private String getSetURL(ResourceConfiguration conf) {
		// Uses the same "false" default and exact "true" match as isEditUrl.
		String editUrl = conf.getValue(KEY_EDIT_URL).toString(Boolean.FALSE.toString());
		if(Boolean.TRUE.toString().equals(editUrl)) {
			return conf.getValue(OracleXAThinConnectionResourceFactory.KEY_URL).toString();
		}
		StringBuffer sb = new StringBuffer("jdbc:oracle:thin:@"); //$NON-NLS-1$
		// An empty part is skipped, but both colons are always appended, so all three parts empty
		// yields "jdbc:oracle:thin:@::".
		String host = conf.getValue("HOST").toString();
		if (!host.equals("")) //$NON-NLS-1$
			sb.append(host);
		sb.append(":"); //$NON-NLS-1$
		String port = conf.getValue("PORT").toString();
		if (!port.equals("")) //$NON-NLS-1$
			sb.append(port);
		sb.append(":"); //$NON-NLS-1$
		String sid = conf.getValue(KEY_SID).toString();
		if (!sid.equals("")) //$NON-NLS-1$
			sb.append(sid);
		return sb.toString();
	}
	
}
