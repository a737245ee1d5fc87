/*
 * Describes and builds the resource for a Dr.Sum EA connection. getResourceMetaData labels it, and
 * createResourceConfigurator lays out the five connection fields and a connect-test action.
 * createResource wraps a finished configuration in a DrSumConnectionResourceImpl, which reads the
 * same keys when it logs on. A key added or renamed here must therefore change there too. Three
 * switch methods pick value actions from the inherited getters: two map JDBC types, and the third
 * maps Dr.Sum column types for the resource's own writes.
 */
package com.zenlatix.ds.dp.share.adapter.drsum.resource;

import com.zenlatix.ds.common.dp.action.DialogResponse;
import com.zenlatix.ds.common.spi.constraint.Fillin;
import com.zenlatix.ds.common.spi.constraint.NaturalNumberFillin;
import com.zenlatix.ds.common.spi.constraint.PasswordFillin;
import com.zenlatix.ds.common.spi.constraint.PropertyConstraint;
import com.zenlatix.ds.common.spi.constraint.internal.ConnectTestAction;
import com.zenlatix.ds.common.spi.param.ActionParameter;
import com.zenlatix.ds.common.spi.param.ParameterActionResponse;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.dp.share.adapter.drsum.Actions.GetParamObject;
import com.zenlatix.ds.dp.share.adapter.drsum.Actions.SetParamObject;
import com.zenlatix.ds.dp.share.adapter.drsum.wrapper.DWColumnInfoWrapper;
import com.zenlatix.ds.dp.spi.Resource;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceConfigurator;
import com.zenlatix.ds.dp.spi.ResourceContext;
import com.zenlatix.ds.dp.spi.ResourceMetaData;

import java.sql.Types;

/**
 * The connection of a Dr.Sum EA server: host, port, database, user and password, with a connect
 * test. The type actions are the defaults of DrSumResourceFactoryImpl.
 */
public class DrSumConnectionResourceFactory extends DrSumResourceFactoryImpl {

    public static final String RESOURCE_NAME = "drsum_ea_connection"; //$NON-NLS-1$

    /**
     * This is the initial value of the port field. It is also the fallback
     * DrSumConnectionResourceImpl passes when it reads the stored port, so both places use the
     * same number.
     */
    public static final String DEFAULT_PORT = "6001"; //$NON-NLS-1$

    public String getResourceName() {
        return RESOURCE_NAME;
    }

    public ResourceMetaData getResourceMetaData(ResourceContext context) throws Exception {
        ResourceMetaData meta = new ResourceMetaData(this, context);
        meta.setLabel(Messages.getString("DrSumConnectionResourceFactory.label")); //$NON-NLS-1$
        meta.setDefaultType("globalresource"); //$NON-NLS-1$
        return meta;
    }

    public ResourceConfigurator createResourceConfigurator(ResourceConfiguration conf, ResourceContext context)
            throws Exception {
        ResourceConfigurator configurator = new ResourceConfigurator(conf, context);
        // Every field goes through parameter(), which sets its label, one-letter shortcut and
        // required flag. The fields appear in the order of these calls.
        configurator.addSimpleParameter(parameter(KEY_HOST, new Fillin(), "prop.title.drsumea.server", "s")); //$NON-NLS-1$ //$NON-NLS-2$
        NaturalNumberFillin port = new NaturalNumberFillin();
        port.setInitialValue(DEFAULT_PORT);
        // Caps the port at 65535, the largest TCP port number.
        port.setMaxValue(65535.0);
        configurator.addSimpleParameter(parameter(KEY_PORT, port, "prop.title.drsumea.port", "o")); //$NON-NLS-1$ //$NON-NLS-2$
        configurator.addSimpleParameter(parameter(DB_SERVICE, new Fillin(), "prop.title.drsumea.database", "d")); //$NON-NLS-1$ //$NON-NLS-2$
        configurator.addSimpleParameter(parameter(KEY_USER, new Fillin(), "prop.title.drsumea.user", "u")); //$NON-NLS-1$ //$NON-NLS-2$
        configurator.addSimpleParameter(parameter(KEY_PASSWORD, new PasswordFillin(), "prop.title.drsumea.password", "p")); //$NON-NLS-1$ //$NON-NLS-2$
        configurator.addActionParameter(new ActionParameter(CONNECT_TEST, new ConnectTestAction()));
        // The test reads the configuration from the configurator handed in as c, not from conf. It
        // logs on through a throwaway DrSumConnectionResourceImpl and closes the session at once.
        // Any exception, from logon or close, turns into a failure dialog instead of propagating.
        configurator.setActionHandler(CONNECT_TEST, (arg, parameter, c) -> {
            ParameterActionResponse response = new ParameterActionResponse();
            DialogResponse dialog;
            try {
                new DrSumConnectionResourceImpl(((ResourceConfigurator) c).getConfiguration(), this).getDWConnection().close();
                // The success path builds its dialog with 0, and the failure path below uses 1.
                dialog = new DialogResponse(0);
                dialog.setMessage(Messages.getString("ReportingServerResourceFactory.2")); //$NON-NLS-1$
            } catch (Exception e) {
                // The failure dialog carries the exception's own message and the exception itself,
                // so the server's error text is what gets shown.
                dialog = new DialogResponse(1);
                dialog.setMessage(e.getMessage());
                dialog.setThrowable(e);
            }
            // The title is set after the try, so both outcomes get the same title.
            dialog.setTitle(Messages.getString("ReportingServerResourceFactory.1")); //$NON-NLS-1$
            response.setActionResponse(dialog);
            return response;
        });
        return configurator;
    }

    /**
     * label is a message key, not text. A key missing from the bundle shows as !key!, through
     * Messages.getString.
     */
    private static SimpleParameter parameter(String key, PropertyConstraint constraint, String label, String shortcut) {
        constraint.setLabel(Messages.getString(label));
        constraint.setShortcut(shortcut);
        // Every field except the database is required. A blank database is allowed, and
        // DrSumConnectionResourceImpl then passes an empty string.
        constraint.setRequired(!DB_SERVICE.equals(key));
        return new SimpleParameter(key, constraint);
    }

    /**
     * No logon happens here; the returned resource connects on first use.
     */
    public Resource createResource(ResourceConfiguration conf, ResourceContext context) throws Exception {
        return new DrSumConnectionResourceImpl(conf, this);
    }

    /**
     * The read action of a JDBC type; VARCHAR for the types Dr.Sum has no column of.
     */
    public GetParamObject getGetParamObjectAction(int jdbcType) {
        // Integer, small and big integers share the integer action, and real, double and float
        // share the real action. Any other JDBC type, such as Types.CHAR or Types.BOOLEAN, reaches
        // the VARCHAR action, so it is handled as text.
        switch (jdbcType) {
        case Types.INTEGER: case Types.SMALLINT: case Types.BIGINT:
            return getGetParamObject_INTEGER();
        case Types.REAL: case Types.DOUBLE: case Types.FLOAT:
            return getGetParamObject_REAL();
        case Types.DECIMAL: case Types.NUMERIC:
            return getGetParamObject_NUMERIC();
        case Types.DATE:
            return getGetParamObject_DATE();
        case Types.TIME:
            return getGetParamObject_TIME();
        case Types.TIMESTAMP:
            return getGetParamObject_TIMESTAMP();
        default:
            return getGetParamObject_VARCHAR();
        }
    }

    /**
     * Mirrors getGetParamObjectAction case by case, so a JDBC type reads and writes through a
     * matching pair of actions.
     */
    public SetParamObject getSetParamObjectAction(int jdbcType) {
        switch (jdbcType) {
        case Types.INTEGER: case Types.SMALLINT: case Types.BIGINT:
            return getSetParamObject_INTEGER();
        case Types.REAL: case Types.DOUBLE: case Types.FLOAT:
            return getSetParamObject_REAL();
        case Types.DECIMAL: case Types.NUMERIC:
            return getSetParamObject_NUMERIC();
        case Types.DATE:
            return getSetParamObject_DATE();
        case Types.TIME:
            return getSetParamObject_TIME();
        case Types.TIMESTAMP:
            return getSetParamObject_TIMESTAMP();
        default:
            return getSetParamObject_VARCHAR();
        }
    }

    /**
     * The write action of a Dr.Sum column type.
     */
    SetParamObject getSetParamObjectActionOfDrsumType(int drsumType) {
        // Keys on the DWColumnInfoWrapper type numbers, not on java.sql.Types;
        // DrSumConnectionResourceImpl.getSetParamObjectAction calls it. Unlike the JDBC mappings,
        // it has an interval case. TYPE_VARCHAR (2) and any unlisted number go to the VARCHAR
        // default.
        switch (drsumType) {
        case DWColumnInfoWrapper.TYPE_INTEGER:
            return getSetParamObject_INTEGER();
        case DWColumnInfoWrapper.TYPE_REAL:
            return getSetParamObject_REAL();
        case DWColumnInfoWrapper.TYPE_NUMERIC:
            return getSetParamObject_NUMERIC();
        case DWColumnInfoWrapper.TYPE_DATE:
            return getSetParamObject_DATE();
        case DWColumnInfoWrapper.TYPE_TIME:
            return getSetParamObject_TIME();
        case DWColumnInfoWrapper.TYPE_TIMESTAMP:
            return getSetParamObject_TIMESTAMP();
        case DWColumnInfoWrapper.TYPE_INTERVAL:
            return getSetParamObject_INTERVAL();
        default:
            return getSetParamObject_VARCHAR();
        }
    }
}
