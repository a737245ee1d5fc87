/*
 * Base factory for SQL Server JDBC connection resources. Its constructor plugs SQL Server variants
 * of the metadata, escaping, callable-output and result-set actions into the inherited action
 * slots, and createResourceConfigurator builds the connection settings form. Two switches drive
 * that form: with EDIT_URL on, the host, port, database and Windows-authentication fields are
 * disabled and the URL field is enabled, and with Windows authentication on, user and password are
 * disabled. Observers registered on these fields react when the user changes them.
 */
package com.zenlatix.ds.dp.share.adapter.resource;

import com.zenlatix.ds.common.spi.constraint.CheckBox;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.dp.share.adapter.db.resource.DBResourceConfigurationUtil;
import com.zenlatix.ds.dp.share.adapter.db.resource.JDBCConnectionResourceFactory;
import com.zenlatix.ds.dp.share.adapter.db.resource.constraint.HostConstraint;
import com.zenlatix.ds.dp.share.adapter.db.resource.constraint.PasswordConstraint;
import com.zenlatix.ds.dp.share.adapter.db.resource.constraint.PortConstraint;
import com.zenlatix.ds.dp.share.adapter.db.resource.constraint.SystemIdentifierConstraint;
import com.zenlatix.ds.dp.share.adapter.db.resource.constraint.URLConstraint;
import com.zenlatix.ds.dp.share.adapter.db.resource.constraint.UserConstraint;
import com.zenlatix.ds.dp.spi.DataProcessingModuleContext;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceConfigurator;
import com.zenlatix.ds.dp.spi.ResourceContext;
import com.zenlatix.ds.dp.spi.ResourceMetaData;

import java.util.Arrays;
import java.util.Properties;
import java.util.stream.Stream;

public abstract class SQLServerConnectionResourceFactory extends JDBCConnectionResourceFactory {
	
	/**
	 * Configuration keys shared with the URL builder, which reads them to form the DatabaseName
	 * and integratedSecurity parts of the URL.
	 */
	final public static String DB_NAME = "DB_NAME";
	final public static String WINDOWS_AUTHENTICATION = "WINDOWS_AUTHENTICATION";
	
	public SQLServerConnectionResourceFactory(DataProcessingModuleContext context) throws Exception {
		this(context, null);
	}

	/**
	 * props may be null; in that case the result-set type and concurrency actions fall back to
	 * forward-only and read-only.
	 */
	public SQLServerConnectionResourceFactory(DataProcessingModuleContext context, Properties props) throws Exception {
		super(context);
		setGetTableNamesAction(new SQLServerGetTableNamesAction());
		setCheckAvailabilityAction(new SQLServerCheckConnAvailabilityAction());
		setGetColumnObjectsAction(new SQLServerGetColumnObjectsAction());
		setGetResultColumnJDBCTypeAction(new SQLServerGetResultColumnJDBCTypeAction());
		setGetProcedureNamesAction(new SQLServerGetProcedureNamesAction());
		setGetProcedureParametersAction(new SQLServerGetProcedureParametersAction());
		setGetCallableOutputValueAction(new SQLServerGetCallableOutputValueAction()); 
		setGetUniqueKeysAction(new SQLServerGetUniqueKeysAction());
		setEscapeTableNameAction(new SQLServerEscapeTableNameAction());
		setEscapeTableColumnNameAction(new SQLServerEscapeTableColumnNameAction());
		setGetResultSetTypeAction(new SQLServerGetResultSetTypeAction(props));
		setGetResultSetConcurrencyAction(new SQLServerGetResultSetConcurrencyAction(props));
	}
	
	@Override
	public String getResourceName() {
		return "jdbc_thin_connection";
	}

	/**
	 * Each field's initial enabled state is computed from the saved configuration at the moment
	 * the form is built; after that, the observers registered below respond to edits.
	 */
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
		
		host.setLabel(Messages.getString("SQLServerConnectionResourceFactory.4"));
		host.setShortcut("s");
		host.setEnabled(!isEditUrl(conf));
		
		port.setLabel(Messages.getString("SQLServerConnectionResourceFactory.6"));
		port.setShortcut("o");
		port.setInitialValue("1433");
		port.setEnabled(!isEditUrl(conf));
		
		database.setLabel(Messages.getString("SQLServerConnectionResourceFactory.9"));
		database.setShortcut("d");
		database.setRequired(false);
		database.setEnabled(!isEditUrl(conf));
		
		editUrl.setLabel(Messages.getString("SQLServerConnectionResourceFactory.18"));
		editUrl.setShortcut("e");
		
		// The URL field is seeded with the URL that the factory's configured URL action builds
		// from the current settings.
		url.setInitialValue( getToConnectionURLAction().run(conf, context, this) );
		url.setEnabled(isEditUrl(conf));
		
		user.setLabel(Messages.getString("SQLServerConnectionResourceFactory.11"));
		user.setShortcut("u");
		// Unlike the connection fields, user and password follow the Windows-authentication flag
		// rather than EDIT_URL when the form is first built.
		user.setEnabled(!isWindowsAuthentication(conf));
		
		password.setLabel(Messages.getString("SQLServerConnectionResourceFactory.13"));
		password.setShortcut("p");
		password.setEnabled(!isWindowsAuthentication(conf));
		
		configurator.addSimpleParameter("HOST", host);
		configurator.addSimpleParameter("PORT", port);
		configurator.addSimpleParameter(DB_NAME, database);
		configurator.addSimpleParameter("EDIT_URL", editUrl);
		configurator.addSimpleParameter("URL", url);
		
		// Added through a protected method, so a subclass can change or replace the
		// Windows-authentication field and its observer.
		setWindowsAuthentication(configurator);
		
		configurator.addSimpleParameter("USER", user);
		configurator.addSimpleParameter("PASSWORD", password);
		
		configurator.addActionParameter(createConnectTestActionParameter("CONNECT_TEST"));
		configurator.setActionHandler("CONNECT_TEST", new ConnectTestActionHandler(this, conf, context));
		
		// The EDIT_URL observer is given the names of the fields it governs, including Windows
		// authentication. Host, port and database each get a URL observer seeded with their
		// current saved value.
		configurator.setObserver("EDIT_URL", new EditUrlObserver(new String[]{"HOST", "PORT" , DB_NAME, WINDOWS_AUTHENTICATION}));
		configurator.setObserver("HOST", new UpdateUrlObserver(this, conf.getValue("HOST").toString()));
		configurator.setObserver("PORT", new UpdateUrlObserver(this, conf.getValue("PORT").toString()));
		configurator.setObserver(DB_NAME, new UpdateUrlObserver(this, conf.getValue(DB_NAME).toString()));
		
		DBResourceConfigurationUtil.setupTableAndProceduresListConfigurators(this, configurator);
		return configurator;
	}

	@Override
	public ResourceMetaData getResourceMetaData(ResourceContext context) throws Exception {
		ResourceMetaData meta = new ResourceMetaData(this, context);
		meta.setLabel(Messages.getString("SQLServerConnectionResourceFactory.15"));
		// Resources of this kind default to the globalresource type and may be pooled.
		meta.setDefaultType("globalresource");
		meta.setPoolSupported(true);
		return meta;
	}
	
	private boolean isWindowsAuthentication(ResourceConfiguration conf) {
		return conf.getValue(WINDOWS_AUTHENTICATION).toBoolean(false);
	}
	
	/**
	 * The checkbox starts unchecked and is disabled while EDIT_URL is set, like the other fields
	 * that feed the composed URL.
	 */
	protected void setWindowsAuthentication(ResourceConfigurator configurator) {
		CheckBox windowsAuthentication = new CheckBox();
		windowsAuthentication.setLabel(Messages.getString("SQLServerConnectionResourceFactory.17"));
		windowsAuthentication.setShortcut("w");
		windowsAuthentication.setInitialValue("false");
		windowsAuthentication.setEnabled(!isEditUrl(configurator.getConfiguration()));
		
		configurator.addSimpleParameter(WINDOWS_AUTHENTICATION, windowsAuthentication);
		
		configurator.setObserver(WINDOWS_AUTHENTICATION, new WindowsAuthenticationObserver(configurator.getConfiguration()));
	}
	
	/**
	 * Extends the URL observer for the Windows-authentication field so that toggling it also
	 * updates the user and password fields.
	 */
	private class WindowsAuthenticationObserver extends JDBCConnectionResourceFactory.UpdateUrlObserver {

		protected WindowsAuthenticationObserver(ResourceConfiguration conf) {
				super(SQLServerConnectionResourceFactory.this, conf.getValue(WINDOWS_AUTHENTICATION).toString());
		}

		@Override
		public String[] valueChanged(ParameterObject parameter, Configurator configurator) throws Exception {
			String[] strings = super.valueChanged(parameter, configurator);
			
			SimpleParameter user = (SimpleParameter) configurator.getParameter("USER");
			SimpleParameter password = (SimpleParameter) configurator.getParameter("PASSWORD");
			// EDIT_URL is read from the saved configuration as the literal string true, not from
			// the checkbox's current value.
			boolean editUrl = Boolean.TRUE.toString().equals(((ResourceConfigurator)configurator).getConfiguration().getValue("EDIT_URL").toString());
			// With a hand-edited URL the checkbox no longer controls these fields, so both are
			// enabled and the user name becomes optional.
			if(editUrl) {
				user.getConstraint().setEnabled(true);
				password.getConstraint().setEnabled(true);
				user.getConstraint().setRequired(false);
			}
			else {
				boolean wa = Boolean.TRUE.toString().equals(((SimpleParameter)parameter).getCurrentValue());
				user.getConstraint().setEnabled(!wa);
				password.getConstraint().setEnabled(!wa);
				user.getConstraint().setRequired(true);
			}			
			return Stream.concat(Stream.of("USER", "PASSWORD"), Arrays.stream(strings)).toArray(String[]::new);
		}
	}
}
