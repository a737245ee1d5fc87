/*
 * Plugs the Sedue adapter into the resource framework: it names and describes the resource, builds
 * its configuration form and creates SedueResource instances. The form holds four required entries
 * (the Query Server host and port and the Archive Manager host and register port) plus a
 * CONNECT_TEST action. That action builds a throwaway SedueResource from the current configuration
 * and runs its accessor's testConnection. It then turns the outcome into a success or failure
 * dialog.
 */
package com.zenlatix.ds.dp.modules.adapter.sedue;

import com.zenlatix.ds.common.dp.action.DialogResponse;
import com.zenlatix.ds.common.spi.constraint.Fillin;
import com.zenlatix.ds.common.spi.constraint.NaturalNumberFillin;
import com.zenlatix.ds.common.spi.constraint.NumberFillin;
import com.zenlatix.ds.common.spi.constraint.internal.ConnectTestAction;
import com.zenlatix.ds.common.spi.param.ActionParameter;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.common.spi.param.ParameterActionHandler;
import com.zenlatix.ds.common.spi.param.ParameterActionResponse;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.dp.spi.Resource;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceConfigurator;
import com.zenlatix.ds.dp.spi.ResourceContext;
import com.zenlatix.ds.dp.spi.ResourceFactory;
import com.zenlatix.ds.dp.spi.ResourceMetaData;

/**
 * Creates and configures the Resource of this adapter.
 */
public class SedueResourceFactory implements ResourceFactory {

    /**
     * Each label is looked up in the message bundle on every call rather than stored in a
     * constant.
     */
    static final String getQueryServerHostLabel() {
        return Messages.getString(
                "SedueResourceFactory.param.query.server.host.label");
    }

    static final String getQueryServerQueryPortLabel() {
        return Messages.getString(
                "SedueResourceFactory.param.query.server.port.label");
    }

    static final String getArchiveManagerHostLabel() {
        return Messages.getString(
                "SedueResourceFactory.param.archive.manager.host.label");
    }

    static final String getArchiveManagerHttpRegisterPortLabel() {
        return Messages.getString(
                "SedueResourceFactory.param.archive.manager.port.label");
    }

    @Override
    public String getResourceName() {
        return "sedue";
    }

    @Override
    public ResourceMetaData getResourceMetaData(ResourceContext context)
            throws Exception {
        ResourceMetaData meta = new ResourceMetaData(this, context);
        meta.setLabel(Messages.getString("SedueResourceFactory.resource.label"));
        // The resource is declared global, and pooling is marked both unsupported and disabled.
        meta.setDefaultType("globalresource");
        meta.setPoolSupported(false);
        meta.setPoolDisabled(true);
        return meta;
    }

    @Override
    public ResourceConfigurator createResourceConfigurator(
            ResourceConfiguration conf, ResourceContext context)
            throws Exception {
        ResourceConfigurator configurator = new ResourceConfigurator(conf,
                context);
        // Parameters are added in the order of the form; the shortcuts H, P, C and E are each used
        // once.
        addQueryServerHostParameter(configurator);
        addQueryServerQueryPortParameter(configurator);
        addArchiveManagerHost(configurator);
        addArchiveManagerHttpRegisterPort(configurator);
        addConnectTestActionParameter(configurator);
        // The handler is registered under the same CONNECT_TEST key as the action parameter added
        // on the line before.
        setConnectTestActionHandler(configurator);
        return configurator;
    }

    @Override
    public Resource createResource(ResourceConfiguration conf,
            ResourceContext context) throws Exception {
        // Each call returns a new resource; nothing is cached here.
        return new SedueResource(conf, context);
    }

    private static void addQueryServerHostParameter(
            ResourceConfigurator configurator) {
        // A plain required text entry with no format check on the host name.
        Fillin constraint = new Fillin();
        constraint.setLabel(getQueryServerHostLabel());
        constraint.setShortcut("H");
        constraint.setRequired(true);
        constraint.setDescription(Messages.getString("SedueResourceFactory.param.query.server.host.desc"));
        configurator.addSimpleParameter(new SimpleParameter(
                "QUERY_SERVER_HOST", constraint));
    }

    private static void addQueryServerQueryPortParameter(
            ResourceConfigurator configurator) {
        // The query port uses NumberFillin, while the Archive Manager port below uses
        // NaturalNumberFillin with the same bounds.
        NumberFillin constraint = new NumberFillin();
        constraint.setLabel(getQueryServerQueryPortLabel());
        constraint.setShortcut("P");
        constraint.setRequired(true);
        constraint.setDescription(Messages.getString("SedueResourceFactory.param.query.server.port.desc"));
        // Both bounds are inclusive, so 1 and 65535 are accepted and 0 or 65536 are rejected.
        constraint.setMaxValue(65535.0);
        constraint.setAllowMax(true);
        constraint.setMinValue(1.0);
        constraint.setAllowMin(true);
        configurator.addSimpleParameter(new SimpleParameter(
                "QUERY_SERVER_QUERY_PORT", constraint));
    }

    private static void addArchiveManagerHost(ResourceConfigurator configurator) {
        Fillin constraint = new Fillin();
        constraint.setLabel(getArchiveManagerHostLabel());
        constraint.setShortcut("C");
        constraint.setRequired(true);
        constraint.setDescription(Messages.getString("SedueResourceFactory.param.archive.manager.host.desc"));
        configurator.addSimpleParameter(new SimpleParameter(
                "ARCHIVE_MANAGER_HOST", constraint));
    }

    private static void addArchiveManagerHttpRegisterPort(
            ResourceConfigurator configurator) {
        // Restricting the entry to natural numbers keeps fractional values out of the register
        // port, and the 1 to 65535 bounds below apply as well.
        NaturalNumberFillin constraint = new NaturalNumberFillin();
        constraint.setLabel(getArchiveManagerHttpRegisterPortLabel());
        constraint.setShortcut("E");
        constraint.setRequired(true);
        constraint.setDescription(Messages.getString(
                "SedueResourceFactory.param.archive.manager.port.desc"));
        constraint.setMaxValue(65535.0);
        constraint.setAllowMax(true);
        constraint.setMinValue(1.0);
        constraint.setAllowMin(true);
        configurator.addSimpleParameter(new SimpleParameter(
                "ARCHIVE_MANAGER_HTTP_REGISTER_PORT", constraint));
    }

    private static void addConnectTestActionParameter(
            ResourceConfigurator configurator) {
        ConnectTestAction constraint = new ConnectTestAction();
        // The key CONNECT_TEST ties this parameter to the handler set in
        // setConnectTestActionHandler.
        ActionParameter parameter = new ActionParameter("CONNECT_TEST",
                constraint);
        configurator.addActionParameter(parameter);
    }

    private static void setConnectTestActionHandler(
            ResourceConfigurator configurator) {
        configurator.setActionHandler("CONNECT_TEST",
                new ParameterActionHandler() {
                    @Override
                    public ParameterActionResponse actionPerformed(Object arg,
                            ParameterObject parameter, Configurator configurator)
                            throws Exception {
                        // Casts the configurator passed in to ResourceConfigurator; the cast is
                        // outside the try, so a ClassCastException would propagate instead of
                        // showing a dialog.
                        ResourceConfiguration conf = ((ResourceConfigurator) configurator)
                                .getConfiguration();
                        ResourceContext context = ((ResourceConfigurator) configurator)
                                .getContext();
                        ParameterActionResponse response = new ParameterActionResponse();
                        try {
                            // The resource is built only to reach its accessor and is not kept
                            // after the test.
                            SedueResource resource = new SedueResource(conf, context);
                            resource.getAccessor().testConnection();
                        } catch (Throwable t) {
                            // Code 1 marks failure here and code 0 marks success below; the
                            // message is the bundle text followed by the throwable's message, and
                            // a null message appends the text null.
                            DialogResponse dialogResponse = new DialogResponse(1);
                            dialogResponse.setTitle(Messages.getString("SedueResourceFactory.connection.test.dialog.failed.title"));
                            dialogResponse.setMessage(Messages.getString("SedueResourceFactory.connection.test.dialog.failed.msg") + t.getMessage());
                            dialogResponse.setThrowable(t);
                            response.setActionResponse(dialogResponse);
                            return response;
                        }
                        // Reached only when testConnection returned normally.
                        DialogResponse dialogResponse = new DialogResponse(0);
                        dialogResponse.setTitle(Messages.getString("SedueResourceFactory.connection.test.dialog.success.title"));
                        dialogResponse.setMessage(Messages.getString("SedueResourceFactory.connection.test.dialog.success.msg"));
                        response.setActionResponse(dialogResponse);
                        return response;
                    }
                });
    }

}
