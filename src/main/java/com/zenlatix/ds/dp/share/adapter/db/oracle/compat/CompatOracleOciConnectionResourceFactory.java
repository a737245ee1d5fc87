/*
 * Registers an Oracle OCI connection resource and wires its JDBC and XA action holders with the
 * Oracle-specific actions used for driver names, connection URLs, metadata and value handling. The
 * constructor fills both holders once, so each later call through a holder uses the actions set
 * here. createResourceConfigurator defines the user-facing parameters, whose SERVICE value the URL
 * and table-name actions read back by the key held in KEY_SERVICE. The result-value action is
 * picked at construction from a component property, with a built-in default when that property is
 * blank or its class cannot be loaded.
 */
package com.zenlatix.ds.dp.share.adapter.db.oracle.compat;

import com.zenlatix.ds.common.dp.constraint.CheckBox;
import com.zenlatix.ds.common.migration.MigrationUtil;
import com.zenlatix.ds.dp.share.adapter.common.ComponentProperties;
import com.zenlatix.ds.dp.share.adapter.db.compat.CompatOCIDatabaseConnectionFactory;
import com.zenlatix.ds.dp.share.adapter.db.compat.JDBCActionHolder;
import com.zenlatix.ds.dp.share.adapter.db.compat.UsernameAsSchema;
import com.zenlatix.ds.dp.share.adapter.db.compat.XAActionHolder;
import com.zenlatix.ds.dp.share.adapter.db.resource.constraint.PasswordConstraint;
import com.zenlatix.ds.dp.share.adapter.db.resource.constraint.SystemIdentifierConstraint;
import com.zenlatix.ds.dp.share.adapter.db.resource.constraint.UserConstraint;
import com.zenlatix.ds.dp.spi.DataProcessingModuleContext;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceConfigurator;
import com.zenlatix.ds.dp.spi.ResourceContext;
import com.zenlatix.ds.dp.spi.ResourceMetaData;

/**
 * 
 * <p>
 * このクラスはコネクションリソースファクトリです.
 * </p>
 */
public class CompatOracleOciConnectionResourceFactory extends
		CompatOCIDatabaseConnectionFactory {

	/**
	 * Public because the OCI URL actions and the XA table-name action read the configured service
	 * value with this same key.
	 */
	public final static String KEY_SERVICE = "SERVICE";
	/**
	 * Component property whose trimmed value is appended to the OracleGetResultValue class name to
	 * choose the result-value action.
	 */
	private static final String KEY_GET_RESULT_VALUE = "GET_RESULT_VALUE";
	private static final String KEY_ENABLE_CHARSET_CONSTRAINT = "ENABLE_CHARSET_CONSTRAINT";
	
	public CompatOracleOciConnectionResourceFactory(DataProcessingModuleContext context) throws Exception {
		super(context);
		
		// プロパティ定義
		int    tableLimit = getPropertyAsInt("action.gettablenames", 0);
		getPropertyAsInt("action.getprocedurenames", 0);
		
		//アクションホルダー設定
		JDBCActionHolder jdbcHolder = getJDBCActionHolder();
		jdbcHolder.setGetDriverNameAction (new CompatOracleGetDriverAction());
		jdbcHolder.setGetToConnectionURLAction (new CompatOracleOciToConnectionURLAction());
		jdbcHolder.setGetUniqueKeysAction(OracleGetUniqueKeys.getInstance());
		jdbcHolder.setGetCheckConstraintsAction(OracleGetCheckConstraints.getInstance());
		// Called once per holder, so the JDBC and XA holders each get their own result-value
		// instance, each built from the same properties.
		jdbcHolder.setGetResultValueAction(getOracleGetResultValueAction(context));
		jdbcHolder.setGetDatabaseCatlog(new OracleGetDatabaseCatalog());
		jdbcHolder.setGetSchema(new UsernameAsSchema());
		jdbcHolder.setSetPreparedStatementParamAction (new OracleSetPreparedStatementParam());
		jdbcHolder.setGetResultSQLTypeAction (new OracleGetResultSQLType());
		jdbcHolder.setUppcaseTableNameIfNecessaryAction (new OracleUppercaseTableNameIfNecessaryAction());
		jdbcHolder.setGetJoinModelAction (new OracleGetJoinModel());
		jdbcHolder.setIsBatchSupportedForAction (new OracleIsBatchSupportedFor());
		jdbcHolder.setGetBatchSizeAction (new OracleGetBatchSize());
		jdbcHolder.setCheckAvailabilityAction(new OracleCheckConnectionAvailability());
		jdbcHolder.setGetTableNamesAction(new CompatOracleGetTableNames(tableLimit));

		//アクションホルダ設定
		XAActionHolder xaHolder = getXAActionHolder();
		xaHolder.setGetDriverNameAction (new CompatOracleXAOciGetDriverAction());
		xaHolder.setGetToConnectionURLAction (new CompatOracleXAOciToConnectionURLAction());
		xaHolder.setGetUniqueKeysAction(OracleGetUniqueKeys.getInstance());
		xaHolder.setGetCheckConstraintsAction(OracleGetCheckConstraints.getInstance());
		xaHolder.setGetResultValueAction(getOracleGetResultValueAction(context));
		xaHolder.setGetDatabaseCatlog(new OracleGetDatabaseCatalog());
		xaHolder.setGetSchema(new UsernameAsSchema());
		xaHolder.setSetPreparedStatementParamAction (new OracleSetPreparedStatementParam());
		xaHolder.setGetResultSQLTypeAction (new OracleGetResultSQLType());
		xaHolder.setUppcaseTableNameIfNecessaryAction (new OracleUppercaseTableNameIfNecessaryAction());
		xaHolder.setGetJoinModelAction (new OracleGetJoinModel());
		xaHolder.setIsBatchSupportedForAction (new OracleIsBatchSupportedFor());
		xaHolder.setGetBatchSizeAction (new OracleGetBatchSize());
		xaHolder.setCheckAvailabilityAction(new OracleCheckConnectionAvailability());
		xaHolder.setGetTableNamesAction(new CompatOracleGetTableNames(tableLimit));
	}
	
	public String getResourceName() {
		return "jdbc_oci_connection";
	}

	/**
	 * Marks the resource as poolable with default type globalresource, and labels it with a
	 * localized name passed through the migration display-name helper.
	 */
	public ResourceMetaData getResourceMetaData(ResourceContext context) throws Exception {
		ResourceMetaData meta = new ResourceMetaData(this, context);
		meta.setLabel(MigrationUtil.toCompatResourceDisplayName(Messages.getString("CompatOracleOciConnectionResourceFactory.6")));
		meta.setDefaultType("globalresource");
		meta.setPoolSupported(true);
		return meta;
	}

	@SuppressWarnings({ "deprecation" })
	public ResourceConfigurator createResourceConfigurator(ResourceConfiguration conf, ResourceContext context)
			throws Exception {
	
		// Builds the settings form: service, user, password and an XA checkbox, plus a
		// connection-test action.
		ResourceConfigurator configurator = new ResourceConfigurator(conf, context);
		
		SystemIdentifierConstraint service = new SystemIdentifierConstraint();
		UserConstraint user = new UserConstraint(true);
		PasswordConstraint password = new PasswordConstraint(false);
		CheckBox isXA = new CheckBox();
		isXA.setRequired(false);
        // The XA checkbox starts unchecked and is optional.
        isXA.setInitialValue("false");
        isXA.setDescription("XAConnection");
        
		service.setLabel(Messages.getString("CompatOracleOciConnectionResourceFactory.9"));
		service.setShortcut("s");
		user.setLabel(Messages.getString("CompatOracleOciConnectionResourceFactory.11"));
		user.setShortcut("u");
		password.setLabel(Messages.getString("CompatOracleOciConnectionResourceFactory.13"));
		password.setShortcut("p");
        isXA.setLabel(Messages.getString("CompatOracleOciConnectionResourceFactory.15"));
		isXA.setShortcut("x");

		// Stored under KEY_SERVICE, which is the key the OCI URL actions read to build the
		// connection URL.
		configurator.addSimpleParameter(KEY_SERVICE, service);
		configurator.addSimpleParameter("USER", user);
		configurator.addSimpleParameter("PASSWORD", password);
		configurator.addSimpleParameter("XACONNECTION", isXA);
		
		// The action parameter and its handler are both registered under CONNECT_TEST, so the two
		// names must stay equal.
		configurator.addActionParameter(createConnectTestActionParameter("CONNECT_TEST"));

		configurator.setActionHandler("CONNECT_TEST"
				, new ConnectTestActionHandler(this, conf, context));
		return configurator;
	}
	/**
	 * Loads the class whose name is the fully qualified OracleGetResultValue name plus the
	 * property value, e.g. the value HANKAKU_AS_SINGLE_BYTE gives
	 * OracleGetResultValueHANKAKU_AS_SINGLE_BYTE; the class needs a no-argument constructor and
	 * must be visible to this class's loader.
	 */
	private OracleGetResultValue getOracleGetResultValueAction(DataProcessingModuleContext context) throws Exception{
		ComponentProperties componentProperties=new ComponentProperties(context);
		String getResultValue=componentProperties.getProperty(KEY_GET_RESULT_VALUE, "").trim();
		OracleGetResultValue getResultValueAction=null;
		if(!getResultValue.equals("")){
			try {
				getResultValueAction=(OracleGetResultValue)(Class.forName(OracleGetResultValue.class.getName()+getResultValue, true, this.getClass().getClassLoader()).newInstance());
			}catch(Exception e) {
				// A missing class, a failed constructor or a class that is not an
				// OracleGetResultValue all land here, get logged, and leave the action null for
				// the fallback.
				context.log().warn("GetResultValueAction["+getResultValue+"] load failed.",e);
			}
		}
		if(getResultValueAction==null){
			// Used when the property is blank or loading failed.
			getResultValueAction=new OracleGetResultValueHANKAKU_AS_SINGLE_BYTE();
		}
		// Applied to whichever instance was chosen, loaded or default.
		getResultValueAction.setComponentProperties(componentProperties.getComponentProperties());
		return getResultValueAction;
	}

}
