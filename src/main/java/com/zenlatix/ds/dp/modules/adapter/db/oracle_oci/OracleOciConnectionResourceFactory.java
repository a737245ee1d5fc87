/*
 * Builds the OCI Oracle connection resource. The constructor installs Oracle- and OCI-specific
 * actions on the inherited factory, passing limits for table and procedure name lookups read from
 * properties. createResourceConfigurator lays out the settings form: service, user, password, an
 * OCI8 check box, an XA check box and a connect-test action. Two observers tie the form to the
 * factory. Checking OCI8 disables and clears XA, and toggling XA swaps the unique-key and
 * primary-key actions between the default versions and the OCI versions.
 */
package com.zenlatix.ds.dp.modules.adapter.db.oracle_oci;

import com.zenlatix.ds.common.dp.constraint.CheckBox;
import com.zenlatix.ds.dp.share.adapter.db.oracle.resource.OracleCheckConnAvailability;
import com.zenlatix.ds.dp.share.adapter.db.oracle.resource.OracleEscapeTableColumnNameAction;
import com.zenlatix.ds.dp.share.adapter.db.oracle.resource.OracleEscapeTableNameAction;
import com.zenlatix.ds.dp.share.adapter.db.oracle.resource.OracleGetCallableOutputValueAction;
import com.zenlatix.ds.dp.share.adapter.db.oracle.resource.OracleGetColumnObjectsAction;
import com.zenlatix.ds.dp.share.adapter.db.oracle.resource.OracleGetDatabaseCatalogAction;
import com.zenlatix.ds.dp.share.adapter.db.oracle.resource.OracleGetJoinModelAction;
import com.zenlatix.ds.dp.share.adapter.db.oracle.resource.OracleGetProcedureNamesAction;
import com.zenlatix.ds.dp.share.adapter.db.oracle.resource.OracleGetProcedureParametersAction;
import com.zenlatix.ds.dp.share.adapter.db.oracle.resource.OracleGetResultColumnJDBCTypeAction;
import com.zenlatix.ds.dp.share.adapter.db.oracle.resource.OracleGetSchemaAction;
import com.zenlatix.ds.dp.share.adapter.db.oracle.resource.OracleSetPreparedStatementParamAction_BOOLEAN;
import com.zenlatix.ds.dp.share.adapter.db.oracle.resource.OracleSetPreparedStatementParamAction_DECIMAL;
import com.zenlatix.ds.dp.share.adapter.db.oracle.resource.OracleSetPreparedStatementParamAction_TIME;
import com.zenlatix.ds.dp.share.adapter.db.oracle.resource.OracleUppercaseTableNameIfNecessary;
import com.zenlatix.ds.dp.share.adapter.db.resource.DefaultGetPrimaryKeysAction;
import com.zenlatix.ds.dp.share.adapter.db.resource.DefaultGetUniqueKeysAction;
import com.zenlatix.ds.dp.share.adapter.db.resource.constraint.PasswordConstraint;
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

public class OracleOciConnectionResourceFactory extends OCIConnectionResourceFactory {

    /**
     * These keys name configuration values read outside this class too:
     * OracleOciIsXaConnectionAction reads the XA key, and OracleOciXAToConnectionAction reads the
     * service key.
     */
    public static final String KEY_OCI8 = "OCI8";
    public static final String KEY_SERVICE = "SERVICE";
    public static final String KEY_ISXACONNECTION = "XACONNECTION";

    public OracleOciConnectionResourceFactory(DataProcessingModuleContext context) throws Exception {
        super(context);

        // Both limits are read once, at construction, with 0 passed as the default, and are handed
        // to the name-lookup actions below.
        final int tableLimit = getPropertyAsInt("action.gettablenames", 0);
        final int procLimit = getPropertyAsInt("action.getprocedurenames", 0);

        //set OCI Actions.
        setIsXAConnectionAction(new OracleOciIsXaConnectionAction());
        // OracleOciXAToConnectionAction loads and instantiates the XA data source class in its own
        // constructor, so if that class is missing, this constructor throws.
        setGetXAConnectionAction(new OracleOciXAToConnectionAction(context));
        setGetDriverAction(new OracleOCIGetDriverAction(context));
        setToConnectionURLAction(new OracleOciToConnectionURLAction());

        // The table-name action is the OCI-specific variant, while the procedure-name action is
        // the shared Oracle one; each gets its own limit.
        setGetTableNamesAction(new OracleOCIGetTableNamesAction(tableLimit));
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
        setSetPreparedStatementParamAction_CLOB
        (new OracleSetPreparedStatementParamAction_CLOB());
        setDoAfterExecutedAction(new OracleDoAfterExecutedAction());
        setIsBatchSupportedForAction(new OracleOciIsBatchSupportedForAction());
        setSetPreparedStatementParamAction_BOOLEAN(new OracleSetPreparedStatementParamAction_BOOLEAN());
        setSetPreparedStatementParamAction_TIME(new OracleSetPreparedStatementParamAction_TIME());
        setDoAfterExecutedAction(new OracleDoAfterExecutedAction());
        setGetCallableOutputValueAction(new OracleGetCallableOutputValueAction());
        setEscapeTableNameAction(new OracleEscapeTableNameAction());
        setEscapeTableColumnNameAction(new OracleEscapeTableColumnNameAction());
    }

    public String getResourceName() {
        return "jdbc_oci_connection";
    }

    public ResourceMetaData getResourceMetaData(ResourceContext context) throws Exception {

        ResourceMetaData meta = new ResourceMetaData(this, context);
        // Metadata gives a localized label, makes global resource the default type and declares
        // that pooling is supported.
        meta.setLabel(Messages.getString("OracleOciConnectionResourceFactory.5"));
        meta.setDefaultType("globalresource");
        meta.setPoolSupported(true);
        return meta;
    }

    public ResourceConfigurator createResourceConfigurator(
            ResourceConfiguration conf,
            ResourceContext context) throws Exception {

        ResourceConfigurator configurator = new ResourceConfigurator(conf, context);

        SystemIdentifierConstraint service = new SystemIdentifierConstraint();
        UserConstraint user = new UserConstraint(true);
        PasswordConstraint password = new PasswordConstraint(false);
        CheckBox xaCheckBox = new CheckBox();
        xaCheckBox.setRequired(false);
        xaCheckBox.setInitialValue(Boolean.FALSE.toString());
        // The XA box opens disabled when the stored configuration already has OCI8 set, matching
        // what Oci8Observer does when OCI8 is changed later.
        xaCheckBox.setEnabled(!conf.getValue(KEY_OCI8).toBoolean(false));
        xaCheckBox.setDescription("XAConnection");

        CheckBox oci8CheckBox = new CheckBox();
        oci8CheckBox.setRequired(false);
        oci8CheckBox.setInitialValue(Boolean.FALSE.toString());
        oci8CheckBox.setLabel(Messages.getString(
                "OracleOciConnectionResourceFactory.prop.oci8.label"));
        oci8CheckBox.setShortcut("8");

        // Each field gets a localized label and a one-letter shortcut; the four shortcuts s, u, p
        // and x plus "8" are all distinct.
        service.setLabel(Messages.getString("OracleOciConnectionResourceFactory.8"));
        service.setShortcut("s");
        user.setLabel(Messages.getString("OracleOciConnectionResourceFactory.10"));
        user.setShortcut("u");
        password.setLabel(Messages.getString("OracleOciConnectionResourceFactory.12"));
        password.setShortcut("p");
        xaCheckBox.setLabel(Messages.getString("OracleOciConnectionResourceFactory.14"));
        xaCheckBox.setShortcut("x");

        // These keys must match what the actions read: OracleOciXAToConnectionAction reads "USER",
        // "PASSWORD" and KEY_SERVICE from the saved configuration.
        configurator.addSimpleParameter(KEY_SERVICE, service);
        configurator.addSimpleParameter("USER", user);
        configurator.addSimpleParameter("PASSWORD", password);
        configurator.addSimpleParameter(KEY_OCI8, oci8CheckBox);
        configurator.addSimpleParameter(KEY_ISXACONNECTION, xaCheckBox);
        // Observers are attached after both check boxes are added, because each observer looks up
        // the XA parameter by key.
        configurator.setObserver(KEY_ISXACONNECTION, new IsXAConnectionObserver());
        configurator.setObserver(KEY_OCI8, new Oci8Observer());

        // The connect test reuses the inherited handler, bound to this configuration and context.
        configurator.addActionParameter(createConnectTestActionParameter("CONNECT_TEST"));
        configurator.setActionHandler(
                "CONNECT_TEST",
                new OCIConnectionResourceFactory.ConnectTestActionHandler(conf, context));

        return configurator;
    }

    /**
     * Reacts to changes of the XA check box by choosing which key-lookup actions the enclosing
     * factory uses.
     */
    private class IsXAConnectionObserver implements ParameterObserver {

        public String[] valueChanged(
                ParameterObject parameter,
                Configurator configurator) throws Exception {

            SimpleParameter isXA = (SimpleParameter) configurator.getParameter(KEY_ISXACONNECTION);
            String paramValue = isXA.getCurrentValue();
            // Boolean.valueOf is true only for "true" in any letter case; for example "TRUE" gives
            // true, while "yes", an empty string or null gives false.
            boolean isXAConnection = Boolean.valueOf(paramValue).booleanValue();

            final OracleOciConnectionResourceFactory factory
            = OracleOciConnectionResourceFactory.this;
            // The actions are replaced on the enclosing factory itself, not on the configurator,
            // so the choice outlasts this form: XA uses the default key lookups, and non-XA uses
            // the OCI ones.
            if (isXAConnection) {
                factory.setGetUniqueKeysAction(new DefaultGetUniqueKeysAction());
                factory.setGetPrimaryKeysAction(new DefaultGetPrimaryKeysAction());
            }
            else {
                factory.setGetUniqueKeysAction(new OracleOCIGetUniqueKeysAction());
                factory.setGetPrimaryKeysAction(new OracleOCIGetPrimaryKeysAction());
            }

            // An empty array reports that no other parameter was changed by this call.
            return new String[0];
        }
    }

    /**
     * Keeps the XA check box consistent with OCI8, because the two are mutually exclusive in this
     * form.
     */
    private class Oci8Observer implements ParameterObserver {
        public String[] valueChanged(
                ParameterObject parameter,
                Configurator configurator) throws Exception {

            final String value = ((SimpleParameter) parameter).getCurrentValue();
            // Only "true" in any letter case turns OCI8 on; any other value, including null,
            // leaves XA enabled.
            final boolean oci8 = Boolean.parseBoolean(value);

            // XA connections are not available with the OCI8 driver
            final SimpleParameter xaParam = (SimpleParameter) configurator.getParameter(KEY_ISXACONNECTION);
            xaParam.getConstraint().setEnabled(!oci8);
            if (oci8) {
                // The value is forced to false rather than only disabled, so an XA choice made
                // before OCI8 was checked does not survive.
                xaParam.setNewValue(Boolean.FALSE.toString());
            }

            // Returns the XA key as the parameter whose constraint and value this call may change;
            // IsXAConnectionObserver returns none.
            return new String[] {
                    KEY_ISXACONNECTION
            };
        }
    }

}
