package com.zenlatix.ds.dp.share.adapter.db.access.resource;

import com.zenlatix.ds.common.spi.constraint.Fillin;
import com.zenlatix.ds.dp.share.adapter.db.resource.Actions;
import com.zenlatix.ds.dp.share.adapter.db.resource.DBResourceConfigurationUtil;
import com.zenlatix.ds.dp.share.adapter.db.resource.DefaultEscapeTableNameAction;
import com.zenlatix.ds.dp.share.adapter.db.resource.JDBCConnectionResourceFactory;
import com.zenlatix.ds.dp.share.adapter.db.resource.constraint.PasswordConstraint;
import com.zenlatix.ds.dp.share.adapter.db.resource.constraint.UserConstraint;
import com.zenlatix.ds.dp.spi.DataProcessingModuleContext;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceConfigurator;
import com.zenlatix.ds.dp.spi.ResourceContext;
import com.zenlatix.ds.dp.spi.ResourceMetaData;

import java.sql.Driver;

/**
 * Connection to a Microsoft Access database file (.mdb or .accdb), through the UCanAccess JDBC
 * driver; the versions differ only in their labels. Names are quoted with brackets.
 */
public abstract class AccessConnectionResourceFactory extends JDBCConnectionResourceFactory {

	public static final String KEY_FILE = "FILE"; //$NON-NLS-1$

	private static final String DRIVER_CLASS = "net.ucanaccess.jdbc.UcanaccessDriver"; //$NON-NLS-1$

	public AccessConnectionResourceFactory(DataProcessingModuleContext context) throws Exception {
		super(context);
		setGetDriverAction((conf, resourceContext, factory) -> (Driver) Class
				.forName(DRIVER_CLASS, true, context.getClassLoader()).getDeclaredConstructor().newInstance());
		// An existing file is opened; a missing one is created in the format of Access 2010.
		setToConnectionURLAction((conf, resourceContext, factory) -> "jdbc:ucanaccess://" //$NON-NLS-1$
				+ conf.getValue(KEY_FILE).toString().trim() + ";newdatabaseversion=V2010"); //$NON-NLS-1$
		setEscapeTableNameAction(new BracketEscapeTableNameAction());
		setEscapeTableColumnNameAction(name -> name.startsWith("[") ? name : "[" + name + "]"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	public String getResourceName() {
		return "jdbc_connection"; //$NON-NLS-1$
	}

	public ResourceMetaData getResourceMetaData(ResourceContext context) throws Exception {
		return new ResourceMetaData(this, context);
	}

	public ResourceConfigurator createResourceConfigurator(ResourceConfiguration conf, ResourceContext context)
			throws Exception {
		ResourceConfigurator configurator = new ResourceConfigurator(conf, context);
		Fillin file = new Fillin();
		file.setLabel(Messages.getString("AccessConnectionResourceFactory.file")); //$NON-NLS-1$
		file.setShortcut("f"); //$NON-NLS-1$
		file.setRequired(true);
		UserConstraint user = new UserConstraint(false);
		user.setLabel(Messages.getString("AccessConnectionResourceFactory.user")); //$NON-NLS-1$
		PasswordConstraint password = new PasswordConstraint(false);
		password.setLabel(Messages.getString("AccessConnectionResourceFactory.password")); //$NON-NLS-1$
		configurator.addSimpleParameter(KEY_FILE, file);
		configurator.addSimpleParameter("USER", user); //$NON-NLS-1$
		configurator.addSimpleParameter("PASSWORD", password); //$NON-NLS-1$
		configurator.addActionParameter(createConnectTestActionParameter("CONNECT_TEST")); //$NON-NLS-1$
		configurator.setActionHandler("CONNECT_TEST", new ConnectTestActionHandler(conf, context)); //$NON-NLS-1$
		DBResourceConfigurationUtil.setupTableListConfigurators(this, configurator);
		return configurator;
	}

	/**
	 * Quotes each part of a name with brackets, as Access SQL does.
	 */
	static class BracketEscapeTableNameAction extends DefaultEscapeTableNameAction implements Actions.EscapeTableName {

		public String escape(String tableName) {
			return isTableNameEscaped(tableName) || tableName.length() == 0 ? tableName : "[" + tableName + "]"; //$NON-NLS-1$ //$NON-NLS-2$
		}

		public boolean isTableNameEscaped(String tableName) {
			return tableName.endsWith("]"); //$NON-NLS-1$
		}

		public String removeEscapeString(String tableName) {
			return tableName.replace("[", "").replace("]", ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		}
	}
}
