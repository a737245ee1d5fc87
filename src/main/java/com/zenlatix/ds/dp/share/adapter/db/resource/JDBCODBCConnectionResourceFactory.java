package com.zenlatix.ds.dp.share.adapter.db.resource;

import com.zenlatix.ds.dp.share.adapter.db.resource.constraint.PasswordConstraint;
import com.zenlatix.ds.dp.share.adapter.db.resource.constraint.SystemIdentifierConstraint;
import com.zenlatix.ds.dp.share.adapter.db.resource.constraint.UserConstraint;
import com.zenlatix.ds.dp.spi.DataProcessingModuleContext;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceConfigurator;
import com.zenlatix.ds.dp.spi.ResourceContext;

/**
 * Base of the connections through an ODBC data source (DSN): the data source, user and password,
 * the subclass's own parameters, then the connect test.
 */
public abstract class JDBCODBCConnectionResourceFactory extends JDBCConnectionResourceFactory {

	public static final String KEY_DSN = "DB_SERVICE"; //$NON-NLS-1$

	public JDBCODBCConnectionResourceFactory(DataProcessingModuleContext context) throws Exception {
		super(context);
		setGetDriverAction(new DefaultOdbcGetDriverAction(context));
		setToConnectionURLAction(new DefaultOdbcToConnectionURLAction());
	}

	public ResourceConfigurator createResourceConfigurator(ResourceConfiguration conf, ResourceContext context)
			throws Exception {
		ResourceConfigurator configurator = new ResourceConfigurator(conf, context);
		SystemIdentifierConstraint dsn = new SystemIdentifierConstraint();
		dsn.setLabel(Messages.getString("JDBCODBCConnectionResourceFactory.dsn")); //$NON-NLS-1$
		dsn.setShortcut("d"); //$NON-NLS-1$
		UserConstraint user = new UserConstraint(false);
		user.setLabel(Messages.getString("JDBCODBCConnectionResourceFactory.user")); //$NON-NLS-1$
		user.setShortcut("u"); //$NON-NLS-1$
		PasswordConstraint password = new PasswordConstraint(false);
		password.setLabel(Messages.getString("JDBCODBCConnectionResourceFactory.password")); //$NON-NLS-1$
		password.setShortcut("p"); //$NON-NLS-1$
		configurator.addSimpleParameter(KEY_DSN, dsn);
		configurator.addSimpleParameter("USER", user); //$NON-NLS-1$
		configurator.addSimpleParameter("PASSWORD", password); //$NON-NLS-1$
		setupParameter(configurator);
		configurator.addActionParameter(createConnectTestActionParameter("CONNECT_TEST")); //$NON-NLS-1$
		configurator.setActionHandler("CONNECT_TEST", new ConnectTestActionHandler(conf, context)); //$NON-NLS-1$
		return configurator;
	}

	/** Hook for the parameters of a subclass; none by default. */
	protected void setupParameter(ResourceConfigurator configurator) {
	}
}
