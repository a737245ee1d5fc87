/*
 * Defines the web rule definition resource: metadata marking it a global resource with pooling
 * off, a configurator with three simple parameters and a wizard action, and a resource that only
 * wraps the saved configuration. The target URL and rule file are required and the input HTML
 * encoding is optional. Each label comes from the package's Messages under
 * "WebRuleDefinitionResourceFactory." followed by the parameter key.
 */
package com.zenlatix.ds.dp.modules.adapter.web.compat;

import com.zenlatix.ds.common.spi.constraint.FileInputFillin;
import com.zenlatix.ds.common.spi.constraint.Fillin;
import com.zenlatix.ds.common.spi.constraint.FieldConstraint;
import com.zenlatix.ds.common.spi.param.ActionParameter;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.dp.spi.AbstractResourceFactory;
import com.zenlatix.ds.dp.spi.Resource;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceConfigurator;
import com.zenlatix.ds.dp.spi.ResourceContext;
import com.zenlatix.ds.dp.spi.ResourceMetaData;
import com.zenlatix.ds.dp.web.common.CreateWebRuleFileWizardConstraint;
import com.zenlatix.ds.dp.web.common.WebAdapterConstants;

/**
 * Factory for the "web_rule_definition" resource of the migration kit: the page to read
 * (TARGET_URL, INPUT_HTML_ENCODING) and the rule file (TARGET_RULE_FILE) that the Studio wizard
 * (WIZARD) writes and the data_specification operation applies.
 */
public class WebRuleDefinitionResourceFactory extends AbstractResourceFactory
        implements WebAdapterConstants {

    public String getResourceName() {
        return WEB_RULE_DEFINITION_RESOURCE_NAME;
    }

    public ResourceMetaData getResourceMetaData(ResourceContext context)
            throws Exception {
        ResourceMetaData meta = new ResourceMetaData(this, context);
        meta.setLabel(Messages.getString("WebRuleDefinitionResourceFactory.LABEL")); //$NON-NLS-1$
        meta.setDefaultType("globalresource");
        // Pooling is marked both unsupported and disabled.
        meta.setPoolSupported(false);
        meta.setPoolDisabled(true);
        return meta;
    }

    public ResourceConfigurator createResourceConfigurator(
            ResourceConfiguration conf, ResourceContext context)
            throws Exception {
        ResourceConfigurator configurator = new ResourceConfigurator(conf, context);
        // The rule file uses a file input field, while the URL and encoding use plain fill-in
        // fields.
        add(configurator, KEY_TARGET_URL, new Fillin(), true);
        add(configurator, KEY_INPUT_HTML_ENCODING, new Fillin(), false);
        add(configurator, KEY_TARGET_RULE_FILE, new FileInputFillin(), true);

        // The wizard opens on the values set above.
        CreateWebRuleFileWizardConstraint wizard = new CreateWebRuleFileWizardConstraint();
        wizard.setLabel(Messages.getString("WebRuleDefinitionResourceFactory." + KEY_WIZARD)); //$NON-NLS-1$
        wizard.setTargetUrl(conf.getValue(KEY_TARGET_URL).toString());
        wizard.setInputHtmlEncoding(conf.getValue(KEY_INPUT_HTML_ENCODING).toString());
        wizard.setRuleFileLocation(conf.getValue(KEY_TARGET_RULE_FILE).toString());
        // The action is registered under KEY_WIZARD, the same key its label was built from.
        configurator.addActionParameter(new ActionParameter(KEY_WIZARD, wizard));
        return configurator;
    }

    /**
     * Common setup for each simple parameter: a bundle label, for example
     * "WebRuleDefinitionResourceFactory." plus KEY_TARGET_URL, then the required flag, then
     * registration in the order of the calls.
     */
    private static void add(ResourceConfigurator configurator, String key,
            FieldConstraint constraint, boolean required) {
        constraint.setLabel(Messages.getString("WebRuleDefinitionResourceFactory." + key)); //$NON-NLS-1$
        constraint.setRequired(required);
        configurator.addSimpleParameter(new SimpleParameter(key, constraint));
    }

    /**
     * No check or connection happens here; the resource only holds conf.
     */
    public Resource createResource(ResourceConfiguration conf,
            ResourceContext context) throws Exception {
        return new WebRuleDefinitionResource(conf);
    }
}
