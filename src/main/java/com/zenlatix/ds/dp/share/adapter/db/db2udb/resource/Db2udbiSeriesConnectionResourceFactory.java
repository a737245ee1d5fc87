/*
 * Connection resource factory for DB2 on iSeries over JDBC. The constructor plugs in one action
 * object per step of the parent's connection workflow: driver loading, URL building, table
 * listing, metadata, parameter binding, escaping and fetch size. createResourceConfigurator
 * defines the connection form and its connect-test handler. createResource then runs the driver,
 * URL and connection-info actions in turn and wraps their results, together with the non-journal
 * flag, in a Db2udbiSeriesConnectionResource.
 */
package com.zenlatix.ds.dp.share.adapter.db.db2udb.resource;

import com.zenlatix.ds.common.spi.constraint.CheckBox;
import com.zenlatix.ds.dp.share.adapter.db.resource.DBResourceConfigurationUtil;
import com.zenlatix.ds.dp.share.adapter.db.resource.JDBCConnectionResourceFactory;
import com.zenlatix.ds.dp.share.adapter.db.resource.constraint.HostConstraint;
import com.zenlatix.ds.dp.share.adapter.db.resource.constraint.PasswordConstraint;
import com.zenlatix.ds.dp.share.adapter.db.resource.constraint.SystemIdentifierConstraint;
import com.zenlatix.ds.dp.share.adapter.db.resource.constraint.UserConstraint;
import com.zenlatix.ds.dp.spi.DataProcessingModuleContext;
import com.zenlatix.ds.dp.spi.Resource;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceConfigurator;
import com.zenlatix.ds.dp.spi.ResourceContext;
import com.zenlatix.ds.dp.spi.ResourceMetaData;

import java.sql.Driver;
import java.util.Properties;

public class Db2udbiSeriesConnectionResourceFactory extends JDBCConnectionResourceFactory{

	public static final String CONNECTION_TYPE = "CONNECTION_TYPE";
	public static final String JDBC_DRIVER = "JDBC_DRIVER";
	/**
	 * DB_SERVICE is read by the iSeries URL action, which appends it as the path, and by the
	 * table-name action, which lists only the schema whose name matches it.
	 */
	public static final String DB_SERVICE = "DB_SERVICE";

	public static final String TABLE_LIMIT = "TABLE_LIMIT";

	/**
	 * Key of the non-journal checkbox. createResource reads it and treats an unset value as false.
	 */
	public static final String NON_JOURNAL = "NON_JOURNAL";

	/**
	 * Each setter replaces the parent's action for one step. Driver, URL, table listing and column
	 * actions are iSeries-specific, while the rest are shared DB2 actions.
	 */
	public Db2udbiSeriesConnectionResourceFactory(DataProcessingModuleContext context) throws Exception{
		super(context);
		setGetDriverAction(new Db2udbiSeriesGetDriverAction(context));
		setToConnectionURLAction(new Db2udbiSeriesToConnectionURLAction());
		setGetTableNamesAction(new Db2udbiSeriesGetTableNamesAction());
		setGetTableStructureQueryAction(new Db2udbiSeriesGetTableStructureQueryAction());
		setCheckAvailabilityAction(new Db2udbiSeriesCheckConnAvailabilityAction());
		setGetSchemaAction(new Db2udbGetSchemaAction());
		setGetColumnObjectsAction(new Db2udbiSeriesGetColumnObjectsAction());

		// These shared DB2 actions decide batch support and how BLOB, CLOB, LONGVARCHAR and
		// LONGVARBINARY values are bound to prepared statements.
		setIsBatchSupportedForAction(new Db2udbIsBatchSupportedForAction());
		setSetPreparedStatementParamAction_BLOB(new Db2udbSetPreparedStatementParamAction_BLOB());
		setSetPreparedStatementParamAction_CLOB(new Db2udbSetPreparedStatementParamAction_CLOB());
		setSetPreparedStatementParamAction_LONGVARCHAR(new Db2udbSetPreparedStatementParamAction_LONGVARCHAR());
		setSetPreparedStatementParamAction_LONGVARBINARY(new Db2udbSetPreparedStatementParamAction_LONGVARBINARY());

		setGetPrimaryKeysAction(new Db2udbGetPrimaryKeysAction());
		setGetUniqueKeysAction(new Db2udbGetUniqueKeysAction());
		setEscapeTableNameAction(new Db2EscapeTableNameAction());
		setEscapeTableColumnNameAction(new Db2EscapeTableColumnNameAction());
		setGetFetchSizeAction(new DB2GetFetchSizeAction(context));
	}

	public String getResourceName() {
		return "jdbc_thin_connection";
	}

	public ResourceConfigurator createResourceConfigurator(ResourceConfiguration conf ,
			ResourceContext context) throws Exception {

		ResourceConfigurator configurator = new ResourceConfigurator(conf, context);
		HostConstraint  host = new HostConstraint();
		SystemIdentifierConstraint service =  new SystemIdentifierConstraint();
		UserConstraint user = new UserConstraint(true);
		PasswordConstraint password = new PasswordConstraint(false);

		host.setLabel(Messages.getString("Db2udbiSeriesConnectionResourceFactory.6"));
		host.setShortcut("s");
		service.setLabel(Messages.getString("Db2udbiSeriesConnectionResourceFactory.8"));
		service.setShortcut("d");
		// The service is optional here, and the iSeries URL action then omits the "/service" part.
		// The table-name action, however, keeps only the schema equal to this value, so an empty
		// service yields an empty table list.
		service.setRequired(false);
		user.setLabel(Messages.getString("Db2udbiSeriesConnectionResourceFactory.10"));
		user.setShortcut("u");
		password.setLabel(Messages.getString("Db2udbiSeriesConnectionResourceFactory.12"));
		password.setShortcut("p");


		configurator.addSimpleParameter("HOST",host);
		configurator.addSimpleParameter(DB_SERVICE, service);
		configurator.addSimpleParameter("USER",  user );
		configurator.addSimpleParameter("PASSWORD",  password);

		CheckBox nonJournal = new CheckBox();
		nonJournal.setLabel(Messages.getString("Db2udbiSeriesConnectionResourceFactory.nonJournal.label"));
		nonJournal.setShortcut("j");
		// The checkbox starts unticked through the string "false", which matches the default used
		// in createResource.
		nonJournal.setInitialValue(Boolean.FALSE.toString());
		configurator.addSimpleParameter(NON_JOURNAL, nonJournal);

		configurator.addActionParameter(createConnectTestActionParameter("CONNECT_TEST"));
		// The connect-test handler gets this factory and the same configuration and context that
		// the form edits.
		configurator.setActionHandler("CONNECT_TEST", new ConnectTestActionHandler(this,
						conf,
						context));
        // Table-list configurators are added after the connection fields.
        DBResourceConfigurationUtil.setupTableListConfigurators(this, configurator);
		return configurator;
	}

	public ResourceMetaData getResourceMetaData(ResourceContext context)
	throws Exception {
		ResourceMetaData meta = new ResourceMetaData(this, context);
		meta.setLabel(Messages.getString("Db2udbiSeriesConnectionResourceFactory.14"));
		// Resources of this type default to the global resource type and support pooling.
		meta.setDefaultType("globalresource");
		meta.setPoolSupported(true);

		return meta;
	}

	/**
	 * The order is driver, URL, then connection properties. The properties action is not set in
	 * this constructor, so the parent's action is used.
	 */
	public Resource createResource(ResourceConfiguration conf,
			ResourceContext context) throws Exception {

		Driver driver = getGetDriverAction().run(conf, context, this);
		String url = getToConnectionURLAction().run(conf, context, this);
		Properties info = getToConnectionInfoAction().run(conf, context, this);
		boolean nonJournal = conf.getValue(NON_JOURNAL).toBoolean(false);
		return new Db2udbiSeriesConnectionResource(driver, url, info, context, this, conf, nonJournal);
	}
}
