/*
 * Configures a JDBC connection resource for the Oracle thin driver, addressing the database by
 * service name. The constructor replaces the base factory's pluggable actions with Oracle-specific
 * ones, so later metadata queries, value conversions and URL building done by the base class go
 * through them. createResourceConfigurator then assembles the editable form: host, port and
 * service fields, a checkbox that switches to typing the URL directly, user and password, and a
 * connection test. Observers tie the fields together so that the checkbox and the address fields
 * affect the URL field. The URL field's initial value comes from the URL action installed in the
 * constructor, so construction must finish before a configurator is built.
 */
package com.zenlatix.ds.dp.share.adapter.db.oracle.resource;

import com.zenlatix.ds.common.spi.constraint.CheckBox;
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

/**
 * Adapter to access Oracle database
 */
public class OracleThinForServiceConnectionResourceFactory extends JDBCConnectionResourceFactory {

    /**
     * Configuration key for the service name; OracleThinForServiceToConnectionURLAction reads the
     * same key, so both sides must agree.
     */
    public static final String KEY_SERVICE = "SERVICE";

    public OracleThinForServiceConnectionResourceFactory(DataProcessingModuleContext context) throws Exception {
        super(context);

        // Each setter swaps an Oracle action into the base factory; anything not set here keeps
        // whatever the base class supplies.
        setGetDriverAction(new OracleGetDriverAction(context));
        // Installs the service-name URL builder; createResourceConfigurator calls it for the URL
        // field's initial value, so it must be in place before a configurator is built.
        setToConnectionURLAction(new OracleThinForServiceToConnectionURLAction());
        setGetTableNamesAction(new OracleGetTableNamesAction());
        setGetProcedureNamesAction(new OracleGetProcedureNamesAction());
        setGetProcedureParametersAction(new OracleGetProcedureParametersAction());
        setGetDatabaseCatalogAction(new OracleGetDatabaseCatalogAction());
        setGetJoinModelAction(new OracleGetJoinModelAction());
        setGetSchemaAction(new OracleGetSchemaAction());
        setUppercaseTableNameIfNecessaryAction(new OracleUppercaseTableNameIfNecessary());
        setCheckAvailabilityAction(new OracleCheckConnAvailability());
        setGetColumnObjectsAction(new OracleGetColumnObjectsAction());
        setGetResultColumnJDBCTypeAction(new OracleGetResultColumnJDBCTypeAction());
        // DATE values are read here, and bound further below, through empty subclasses that
        // inherit the default TIMESTAMP actions unchanged.
        setGetResultValueAction_DATE(new OracleGetResultValueAction_DATE());
        setSetPreparedStatementParamAction_DECIMAL(new OracleSetPreparedStatementParamAction_DECIMAL());
        setSetPreparedStatementParamAction_BOOLEAN(new OracleSetPreparedStatementParamAction_BOOLEAN());
        setSetPreparedStatementParamAction_DATE(new OracleSetPreparedStatementParamAction_DATE());
        setSetPreparedStatementParamAction_TIME(new OracleSetPreparedStatementParamAction_TIME());
        setGetCallableOutputValueAction(new OracleGetCallableOutputValueAction());
        setGetPrimaryKeysAction(new OracleGetPrimaryKeysAction());
        setGetUniqueKeysAction(new OracleGetUniqueKeysAction());
        setEscapeTableNameAction(new OracleEscapeTableNameAction());
        setEscapeTableColumnNameAction(new OracleEscapeTableColumnNameAction());
        setToCallableOutputDSTypes(new OracleToCallableOutputDSTypesAction());
        setCreateProcedureInputValues(new OracleCreateProcedureInputValuesAction());
        setCreateProcedureOutputValues(new OracleCreateProcedureOutputValuesAction());
    }

    public String getResourceName() {
        // Identifies this resource type; the XA factory returns a different name.
        return "jdbc_thin_connection";
    }

    public ResourceMetaData getResourceMetaData(ResourceContext context) throws Exception {

        ResourceMetaData metaData = new ResourceMetaData(this, context);
        metaData.setLabel(Messages.getString("OracleThinForServiceConnectionResourceFactory.4")); //$NON-NLS-1$
        metaData.setDefaultType("globalresource"); //$NON-NLS-1$
        // Pooling is reported as unsupported and also switched off, unlike the XA factory, which
        // reports pool support.
        metaData.setPoolSupported(false);
        metaData.setPoolDisabled(true);
        return metaData;
    }

    public ResourceConfigurator createResourceConfigurator(ResourceConfiguration config, ResourceContext context) throws Exception {

        ResourceConfigurator configurator = new ResourceConfigurator(config, context);

        HostConstraint hostConstraint = new HostConstraint();
        PortConstraint portConstraint = new PortConstraint();
        SystemIdentifierConstraint serviceConstraint = new SystemIdentifierConstraint();
        URLConstraint urlConstraint = new URLConstraint();
        UserConstraint userConstraint = new UserConstraint(false);
        PasswordConstraint passwordConstraint = new PasswordConstraint(false);

        // Checkbox that flips the form between composing the URL from host, port and service and
        // typing it directly; it starts unchecked.
        CheckBox editUrl = new CheckBox();
        editUrl.setLabel(Messages.getString("OracleThinForServiceConnectionResourceFactory.1")); //$NON-NLS-1$
        editUrl.setShortcut("e"); //$NON-NLS-1$
        editUrl.setInitialValue("false"); //$NON-NLS-1$
        editUrl.setIndentDepth(5);

        hostConstraint.setLabel(Messages.getString("OracleThinForServiceConnectionResourceFactory.5")); //$NON-NLS-1$
        hostConstraint.setShortcut("s"); //$NON-NLS-1$
        // Host, port and service are enabled only while isEditUrl reports false, and the URL field
        // only while it reports true, so one way of giving the address is active when the form
        // opens.
        hostConstraint.setEnabled(!isEditUrl(config));

        portConstraint.setLabel(Messages.getString("OracleThinForServiceConnectionResourceFactory.7")); //$NON-NLS-1$
        portConstraint.setShortcut("o"); //$NON-NLS-1$
        // The port field starts at 1521 when the form is built.
        portConstraint.setInitialValue("1521");
        portConstraint.setEnabled(!isEditUrl(config));

        serviceConstraint.setLabel(Messages.getString("OracleThinForServiceConnectionResourceFactory.8")); //$NON-NLS-1$
        serviceConstraint.setShortcut("v"); //$NON-NLS-1$
        serviceConstraint.setEnabled(!isEditUrl(config));

        urlConstraint.setEnabled(isEditUrl(config));
        // The initial URL comes from the action set in the constructor, composed from the current
        // host, port and service. Null is passed as the factory argument, which createUrl in
        // OracleThinForServiceToConnectionURLAction never reads.
        urlConstraint.setInitialValue(getToConnectionURLAction().run(config, context, null));

        userConstraint.setLabel(Messages.getString("OracleThinForServiceConnectionResourceFactory.12")); //$NON-NLS-1$
        userConstraint.setShortcut("u"); //$NON-NLS-1$

        passwordConstraint.setLabel(Messages.getString("OracleThinForServiceConnectionResourceFactory.14")); //$NON-NLS-1$
        passwordConstraint.setShortcut("p"); //$NON-NLS-1$

        // Parameters are registered under the keys that the URL action and the observers look up,
        // so HOST, PORT and SERVICE must match what createUrl reads.
        configurator.addSimpleParameter("HOST", hostConstraint);
        configurator.addSimpleParameter("PORT", portConstraint);
        configurator.addSimpleParameter(KEY_SERVICE, serviceConstraint);
        configurator.addSimpleParameter("EDIT_URL", editUrl);
        configurator.addSimpleParameter("URL", urlConstraint);
        configurator.addSimpleParameter("USER", userConstraint);
        configurator.addSimpleParameter("PASSWORD", passwordConstraint);
        // Adds a connection-test action whose handler receives this factory, the configuration and
        // the context.
        configurator.addActionParameter(createConnectTestActionParameter("CONNECT_TEST"));
        configurator.setActionHandler("CONNECT_TEST", new JDBCConnectionResourceFactory.ConnectTestActionHandler(this, config, context));
        // The EDIT_URL observer is given the names of the three address fields it governs, so that
        // a checkbox change can toggle them against the URL field.
        configurator.setObserver("EDIT_URL", new EditUrlObserver(new String[]{"HOST", "PORT", KEY_SERVICE}));
        // Each address field gets an observer from the base class, constructed with this factory
        // and that field's current value taken from the configuration.
        configurator.setObserver("HOST", new JDBCConnectionResourceFactory.UpdateUrlObserver(this, config.getValue("HOST").toString()));
        configurator.setObserver("PORT", new JDBCConnectionResourceFactory.UpdateUrlObserver(this, config.getValue("PORT").toString()));
        configurator.setObserver(KEY_SERVICE, new JDBCConnectionResourceFactory.UpdateUrlObserver(this, config.getValue(KEY_SERVICE).toString()));

        // Appends the table and procedure list settings after the connection parameters, with this
        // factory passed in.
        DBResourceConfigurationUtil.setupTableAndProceduresListConfigurators(this, configurator);
        return configurator;
    }
}
