/*
 * Builds the factory for Oracle XA thin connections that name the database by service. The
 * constructor gives the base XA factory Oracle-specific actions for connecting, catalog lookup,
 * statement parameters and result values. createResourceConfigurator builds the settings form with
 * host, port, service, URL, an edit-URL checkbox, user and password. The checkbox switches between
 * a URL composed by buildUrl from host, port and service and a URL typed in directly. Observers
 * keep the form consistent: the checkbox observer flips which fields are enabled, and the host,
 * port and service observers rebuild the URL whenever their value actually changes.
 */
package com.zenlatix.ds.dp.share.adapter.db.oracle.resource;

import com.zenlatix.ds.common.fw.util.HostName;
import com.zenlatix.ds.common.spi.constraint.CheckBox;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.common.spi.param.ParameterObserver;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.dp.share.adapter.db.resource.DBResourceConfigurationUtil;
import com.zenlatix.ds.dp.share.adapter.db.resource.XAConnectionResourceFactory;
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
 * Oracle 데이터베이스를 접속하는 어댑터
 */
public class OracleXAThinForServiceConnectionResourceFactory extends XAConnectionResourceFactory {

    /**
     * Parameter keys shared by createResourceConfigurator, buildUrl and the observers. HOST, PORT,
     * USER and PASSWORD are written as literals in those places instead, so a renamed key must be
     * changed in every place that uses it.
     */
    public static final String KEY_SERVICE = "SERVICE";
    public static final String KEY_URL = "URL";
    public static final String KEY_EDIT_URL = "EDIT_URL";

    /**
     * @param context
     *            프로세싱 모듈 컨텍스트
     */
    public OracleXAThinForServiceConnectionResourceFactory(DataProcessingModuleContext context) throws Exception {
        super(context);
        this.getPropertyAsInt("action.gettablenames", 0);
        this.getPropertyAsInt("action.getprocedurenames", 0);

        // Each setter hands the base factory the Oracle variant of one action. This one supplies
        // how the XA connection is obtained from the configured parameters.
        super.setGetXAConnectionAction(new OracleXAThinForServiceToConnectionAction());
        super.setGetTableNamesAction(new OracleXAGetTableNamesAction());
        super.setGetProcedureNamesAction(new OracleGetProcedureNamesAction());
        super.setGetProcedureParametersAction(new OracleGetProcedureParametersAction());
        super.setGetDatabaseCatalogAction(new OracleGetDatabaseCatalogAction());
        super.setGetJoinModelAction(new OracleGetJoinModelAction());
        super.setGetSchemaAction(new OracleGetSchemaAction());
        super.setUppercaseTableNameIfNecessaryAction(new OracleUppercaseTableNameIfNecessary());

        super.setCheckAvailabilityAction(new OracleCheckConnAvailability());

        super.setGetColumnObjectsAction(new OracleGetColumnObjectsAction());

        // These unqualified calls go to the same base-class setters as the super calls above. They
        // cover Oracle handling of result column types, DATE values, prepared-statement
        // parameters, callable output, name escaping and procedure values.
        setGetResultColumnJDBCTypeAction(new OracleGetResultColumnJDBCTypeAction());
        setGetResultValueAction_DATE(new OracleGetResultValueAction_DATE());

        setSetPreparedStatementParamAction_DECIMAL(new OracleSetPreparedStatementParamAction_DECIMAL());
        setSetPreparedStatementParamAction_BOOLEAN(new OracleSetPreparedStatementParamAction_BOOLEAN());
        setSetPreparedStatementParamAction_DATE(new OracleSetPreparedStatementParamAction_DATE());
        setSetPreparedStatementParamAction_TIME(new OracleSetPreparedStatementParamAction_TIME());
        setGetCallableOutputValueAction(new OracleGetCallableOutputValueAction());
        setEscapeTableNameAction(new OracleEscapeTableNameAction());
        setEscapeTableColumnNameAction(new OracleEscapeTableColumnNameAction());
        setCreateProcedureInputValues(new OracleCreateProcedureInputValuesAction());
        setCreateProcedureOutputValues(new OracleCreateProcedureOutputValuesAction());
        setToCallableOutputDSTypes(new OracleToCallableOutputDSTypesAction());
    }

    /**
     * @see com.zenlatix.ds.dp.spi.ResourceFactory#getResourceName()
     */
    public String getResourceName() {
        // Fixed identifier for this resource type, returned by every instance.
        return "xa_thin_connection"; //$NON-NLS-1$
    }

    /**
     * @see com.zenlatix.ds.dp.spi.ResourceFactory#getResourceMetaData(ResourceContext)
     */
    public ResourceMetaData getResourceMetaData(ResourceContext context) throws Exception {

        ResourceMetaData metaData = new ResourceMetaData(this, context);
        metaData.setLabel(Messages.getString("OracleXAThinForServiceConnectionResourceFactory.4")); //$NON-NLS-1$
        // Marks the resource as a global resource by default and allows pooling. The label comes
        // from the message bundle.
        metaData.setDefaultType("globalresource");
        metaData.setPoolSupported(true);
        return metaData;
    }

    /**
     * @see com.zenlatix.ds.dp.spi.ResourceFactory#createResourceConfigurator(com.zenlatix.ds.dp.spi.ResourceConfiguration,
     *      com.zenlatix.ds.dp.spi.ResourceContext)
     */
    public ResourceConfigurator createResourceConfigurator(ResourceConfiguration config, ResourceContext context) {

        ResourceConfigurator configurator = new ResourceConfigurator(config, context);

        HostConstraint hostConstraint = new HostConstraint();
        PortConstraint portConstraint = new PortConstraint();
        // The service name is checked with the same constraint type that a system identifier would
        // use.
        SystemIdentifierConstraint serviceConstraint = new SystemIdentifierConstraint();
        URLConstraint urlConstraint = new URLConstraint();
        UserConstraint userConstraint = new UserConstraint(true);
        PasswordConstraint passwordConstraint = new PasswordConstraint(false);

        hostConstraint.setLabel(Messages.getString("OracleXAThinForServiceConnectionResourceFactory.5")); //$NON-NLS-1$
        hostConstraint.setShortcut("s"); //$NON-NLS-1$
        // Host, port and service are enabled only when the URL is not editable, and the URL field
        // only when it is, so just one way of addressing the database is active. EditUrlObserver
        // keeps this rule when the checkbox changes.
        hostConstraint.setEnabled(!isUrlEditable(config));

        portConstraint.setLabel(Messages.getString("OracleXAThinForServiceConnectionResourceFactory.7")); //$NON-NLS-1$
        portConstraint.setShortcut("o"); //$NON-NLS-1$
        portConstraint.setInitialValue(Messages.getString("OracleXAThinForServiceConnectionResourceFactory.9")); //$NON-NLS-1$
        portConstraint.setEnabled(!isUrlEditable(config));

        serviceConstraint.setLabel(Messages.getString("OracleXAThinForServiceConnectionResourceFactory.8")); //$NON-NLS-1$
        serviceConstraint.setShortcut("v"); //$NON-NLS-1$
        serviceConstraint.setEnabled(!isUrlEditable(config));

        urlConstraint.setEnabled(isUrlEditable(config));
        // Seeds the URL field with the saved URL in edit mode, otherwise with the URL composed
        // from the saved parts.
        urlConstraint.setInitialValue(buildUrl(config));

        userConstraint.setLabel(Messages.getString("OracleXAThinForServiceConnectionResourceFactory.12")); //$NON-NLS-1$
        userConstraint.setShortcut("u"); //$NON-NLS-1$

        passwordConstraint.setLabel(Messages.getString("OracleXAThinForServiceConnectionResourceFactory.14")); //$NON-NLS-1$
        passwordConstraint.setShortcut("p"); //$NON-NLS-1$

        CheckBox editUrl = new CheckBox();
        editUrl.setLabel(Messages.getString("OracleXAThinForServiceConnectionResourceFactory.3")); //$NON-NLS-1$
        editUrl.setShortcut("e"); //$NON-NLS-1$
        // A new resource starts with the checkbox off, so its URL is composed from host, port and
        // service.
        editUrl.setInitialValue("false"); //$NON-NLS-1$
        editUrl.setIndentDepth(5);

        // The keys registered here are the ones the observers and buildUrl use for lookups, so
        // they must match exactly.
        configurator.addSimpleParameter("HOST", hostConstraint);
        configurator.addSimpleParameter("PORT", portConstraint);
        configurator.addSimpleParameter(KEY_SERVICE, serviceConstraint);
        configurator.addSimpleParameter(KEY_URL, urlConstraint);
        configurator.addSimpleParameter(KEY_EDIT_URL, editUrl);
        configurator.addSimpleParameter("USER", userConstraint);
        configurator.addSimpleParameter("PASSWORD", passwordConstraint);
        configurator.addActionParameter(createConnectTestActionParameter("CONNECT_TEST"));
        // The handler is bound under the same name as the action parameter created just above,
        // which is how the connect-test action finds it.
        configurator.setActionHandler("CONNECT_TEST", new XAConnectionResourceFactory.ConnectTestActionHandler(this, config, context));
        configurator.setObserver(KEY_EDIT_URL, new EditUrlObserver());
        configurator.setObserver("HOST", new HostObserver(config));
        configurator.setObserver("PORT", new PortObserver(config));
        configurator.setObserver(KEY_SERVICE, new ServiceObserver(config));

        // add the table and procedure list settings
        DBResourceConfigurationUtil.setupTableAndProceduresListConfigurators(this, configurator);
        return configurator;
    }

    /**
     * A missing EDIT_URL counts as false. Only the exact string "true" counts as true, as in buildUrl.
     */
    private boolean isUrlEditable(ResourceConfiguration configuration) {
        return Boolean.TRUE.toString().equals(configuration.getValue(KEY_EDIT_URL).toString("false"));
    }

    String buildUrl(ResourceConfiguration configuration) {
        String editUrl = configuration.getValue(KEY_EDIT_URL).toString(Boolean.FALSE.toString());
        if (Boolean.TRUE.toString().equals(editUrl)) {
            return configuration.getValue(KEY_URL).toString();
        }

        StringBuilder sb = new StringBuilder();
        sb.append("jdbc:oracle:thin:@"); //$NON-NLS-1$
        sb.append(HostName.normalize(configuration.getValue("HOST").toString()));
        sb.append(":"); //$NON-NLS-1$
        String port = configuration.getValue("PORT").toString();
        // Only the values are skipped when empty, never the separators. An empty port and service
        // therefore give "jdbc:oracle:thin:@db1:/".
        if (!port.equals("")) {
            sb.append(port);
        }
        sb.append("/"); //$NON-NLS-1$
        String service = configuration.getValue(KEY_SERVICE).toString();
        if (!service.equals("")) {
            sb.append(service);
        }
        return sb.toString();

    }

    /**
     * Runs when the edit-URL checkbox changes. It enables the URL field when the box is checked
     * and enables the host, port and service fields when it is not.
     */
    private class EditUrlObserver implements ParameterObserver {

        public String[] valueChanged(ParameterObject changedParameter, Configurator configurator) throws Exception {

            SimpleParameter hostParam = (SimpleParameter) configurator.getParameter("HOST");
            SimpleParameter portParam = (SimpleParameter) configurator.getParameter("PORT");
            SimpleParameter serviceParam = (SimpleParameter) configurator.getParameter(KEY_SERVICE);
            SimpleParameter urlParam = (SimpleParameter) configurator.getParameter(KEY_URL);
            SimpleParameter editUrlParam = (SimpleParameter) changedParameter;
            String value = editUrlParam.getCurrentValue();
            // Only the exact string "true" turns on edit mode. Any other value, including null,
            // leaves the composed-URL fields enabled.
            boolean editable = Boolean.TRUE.toString().equals(value);

            hostParam.getConstraint().setEnabled(!editable);
            portParam.getConstraint().setEnabled(!editable);
            serviceParam.getConstraint().setEnabled(!editable);
            urlParam.getConstraint().setEnabled(editable);

            // Returns the four keys whose enabled state was just set.
            return new String[]{"HOST", "PORT", KEY_SERVICE, KEY_URL};
        }
    }

    /**
     * Rebuilds the URL when the host changes. lastValue starts from the saved host, so a
     * notification carrying the same value as before does nothing.
     */
    private class HostObserver implements ParameterObserver {
        private String lastValue = "";

        public HostObserver(ResourceConfiguration config) {
            lastValue = config.getValue("HOST").toString("");
        }

        public String[] valueChanged(ParameterObject changedParameter, Configurator configurator) throws Exception {

            ResourceConfiguration config = ((ResourceConfigurator) configurator).getConfiguration();
            // newValue is used only to detect a change. The URL itself is rebuilt from the
            // configurator's configuration through buildUrl.
            String newValue = ((SimpleParameter) changedParameter).getCurrentValue();

            if (lastValue.equals(newValue)) {
                return new String[0];
            }
            // No edit-mode check is needed here, because buildUrl returns the saved URL unchanged
            // when EDIT_URL is "true".
            String newUrl = buildUrl(config);
            SimpleParameter param = (SimpleParameter) configurator.getParameter(KEY_URL);
            param.setNewValue(newUrl);

            // lastValue is updated only after the new URL is set, so the next call compares
            // against the host the URL was last built for.
            lastValue = newValue;
            return new String[]{KEY_URL};
        }
    }

    /**
     * Same logic as HostObserver, applied to the port. It keeps its own lastValue, seeded from the
     * saved port or "" when none is saved.
     */
    private class PortObserver implements ParameterObserver {
        private String lastValue = "";

        public PortObserver(ResourceConfiguration config) {
            lastValue = config.getValue("PORT").toString("");
        }

        public String[] valueChanged(ParameterObject changedParameter, Configurator configurator) throws Exception {

            ResourceConfiguration config = ((ResourceConfigurator) configurator).getConfiguration();
            String newValue = ((SimpleParameter) changedParameter).getCurrentValue();

            // An unchanged port returns an empty array, meaning no other parameter was updated.
            if (lastValue.equals(newValue)) {
                return new String[0];
            }
            String newUrl = buildUrl(config);
            SimpleParameter param = (SimpleParameter) configurator.getParameter(KEY_URL);
            param.setNewValue(newUrl);

            lastValue = newValue;
            return new String[]{KEY_URL};
        }
    }

    /**
     * Same logic as HostObserver, applied to the service name. Unlike the other two observers, its
     * valueChanged declares no checked exception.
     */
    private class ServiceObserver implements ParameterObserver {
        private String lastValue = "";

        public ServiceObserver(ResourceConfiguration config) {
            lastValue = config.getValue(KEY_SERVICE).toString("");
        }

        public String[] valueChanged(ParameterObject changedParameter, Configurator configurator) {

            ResourceConfiguration config = ((ResourceConfigurator) configurator).getConfiguration();
            String newValue = ((SimpleParameter) changedParameter).getCurrentValue();

            if (lastValue.equals(newValue)) {
                return new String[0];
            }

            // Returns KEY_URL so the caller knows the URL parameter got a new value.
            String newUrl = buildUrl(config);
            SimpleParameter param = (SimpleParameter) configurator.getParameter(KEY_URL);
            param.setNewValue(newUrl);

            lastValue = newValue;
            return new String[]{KEY_URL};
        }
    }
}
