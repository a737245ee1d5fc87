package com.zenlatix.ds.dp.modules.adapter.web.compat;

import com.zenlatix.ds.common.dp.OperationException;
import com.zenlatix.ds.common.dp.ResourceNotFoundException;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.spi.constraint.OutputValueConstraint;
import com.zenlatix.ds.common.spi.constraint.ResourceConstraint;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.OperationFactory;
import com.zenlatix.ds.dp.spi.OperationIO;
import com.zenlatix.ds.dp.spi.OperationMetaData;
import com.zenlatix.ds.dp.web.common.CompatWebContext;
import com.zenlatix.ds.dp.web.common.WebAdapterConstants;
import com.zenlatix.ds.dp.web.common.rules.Execute;

import java.util.HashMap;
import java.util.Map;

/**
 * The "data_specification" operation of the migration kit: reads the pages named by the rules of
 * a web rule definition and returns the XML the rules build from them under "main_data".
 */
public class DataSpecificationOperationFactory implements OperationFactory, WebAdapterConstants {

    public String getOperationName() {
        return DATA_SPECIFICATION_OPERATION_NAME;
    }

    public OperationMetaData getOperationMetaData(OperationContext context) throws Exception {
        OperationMetaData metaData = new OperationMetaData(this, context);
        metaData.setLabel(Messages.getString("DataSpecificationOperationFactory.LABEL")); //$NON-NLS-1$
        metaData.setBaseName(getOperationName());
        return metaData;
    }

    public OperationConfigurator createOperationConfigurator(OperationConfiguration conf, OperationContext context)
            throws Exception {
        OperationConfigurator configurator = new OperationConfigurator(conf, context);
        ResourceConstraint resource = new ResourceConstraint();
        resource.setRequired(true);
        resource.setLabel(Messages.getString("DataSpecificationOperationFactory.RESOURCE")); //$NON-NLS-1$
        resource.setResourceNameRegex(WEB_RULE_DEFINITION_RESOURCE_NAME);
        configurator.addResourceParameter(KEY_WEB_RULE_DEFINITION, resource);
        return configurator;
    }

    public OperationIO createOperationIO(OperationConfiguration conf, OperationContext context) throws Exception {
        OperationIO io = new OperationIO();
        io.addOutput(new OutputValueConstraint[] { IOConstraint.createXmlOutputConstraint() });
        IOConstraint.addErrorConstraint(io);
        return io;
    }

    public Operation createOperation(final OperationConfiguration conf, final OperationContext context)
            throws Exception {
        return new Operation() {
            public Map execute(Map inputData) throws Exception {
                Map<String, Object> ret = new HashMap<String, Object>();
                try {
                    String referenceName = conf.getValue(KEY_WEB_RULE_DEFINITION).toString();
                    WebRuleDefinitionResource resource = (WebRuleDefinitionResource) context.getResource(referenceName);
                    if (resource == null) {
                        throw new ResourceNotFoundException(referenceName);
                    }
                    Configuration rconf = resource.getResourceConfiguration();
                    CompatWebContext ctx = CompatWebContext.newInstance(context.getProxy(FileManager.class));
                    ctx.setTargetUrl(rconf.getValue(KEY_TARGET_URL).toString());
                    ctx.setInputHtmlEncoding(rconf.getValue(KEY_INPUT_HTML_ENCODING).toString());
                    ctx.setRuleFileLocation(rconf.getValue(KEY_TARGET_RULE_FILE).toString());
                    ret.put(IOConstraint.KEY_MAIN_DATA, new Execute(ctx, context).execute());
                    return ret;
                } catch (Throwable t) {
                    IOConstraint.setErrorResult(t, ret);
                    throw new OperationException(t, ret);
                }
            }

            public void destroy() throws Exception {
            }
        };
    }
}
