/*
 * Registers a configurable connection type for the Web API: it declares the resource's name and
 * metadata, builds a configurator with a required URL field and a timeout field, and creates the
 * resource from the values saved for them. The keys URL and TIMEOUT tie the configurator's
 * parameters to the values that createResource reads back.
 */
package com.zenlatix.ds.dp.modules.adapter.dynamicscrm;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.spi.constraint.Fillin;
import com.zenlatix.ds.common.spi.constraint.NaturalNumberFillin;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.dp.spi.AbstractResourceFactory;
import com.zenlatix.ds.dp.spi.Resource;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceConfigurator;
import com.zenlatix.ds.dp.spi.ResourceContext;
import com.zenlatix.ds.dp.spi.ResourceMetaData;

/**
 * The Web API of a Dynamics 365 organization (e.g. https://org.crm.dynamics.com/api/data/v9.2/).
 * Operations sign in through their OpenID Connect resource of auth_oauth20_adapter.
 */
public class DynamicsCrmResourceFactory extends AbstractResourceFactory {

    /**
     * The resource type's name; getResourceName returns it, and other code may refer to it through
     * this public constant.
     */
    public static final String RESOURCE_NAME = "dynamicscrm_connection"; //$NON-NLS-1$

    /**
     * Parameter keys shared by createResourceConfigurator, which declares the fields, and
     * createResource, which reads them back.
     */
    static final String URL = "URL"; //$NON-NLS-1$
    static final String TIMEOUT = "TIMEOUT"; //$NON-NLS-1$

    public String getResourceName() {
        return RESOURCE_NAME;
    }

    public ResourceMetaData getResourceMetaData(ResourceContext context) {
        ResourceMetaData meta = new ResourceMetaData(this, context);
        meta.setLabel(Messages.getString("DynamicsCrmResourceFactory.Label"));
        meta.setDefaultType("globalresource"); //$NON-NLS-1$
        // Pooling is both unsupported and disabled, so no pool is offered for this resource type.
        meta.setPoolSupported(false);
        meta.setPoolDisabled(true);
        return meta;
    }

    public ResourceConfigurator createResourceConfigurator(ResourceConfiguration conf, ResourceContext context) {
        ResourceConfigurator configurator = new ResourceConfigurator(conf, context);
        Fillin url = new Fillin();
        url.setLabel(Messages.getString("DynamicsCrmResourceFactory.URL.Label"));
        url.setDescription(Messages.getString("DynamicsCrmResourceFactory.URL.Description"));
        url.setRequired(true);
        configurator.addSimpleParameter(new SimpleParameter(URL, url));
        NaturalNumberFillin timeout = new NaturalNumberFillin();
        timeout.setLabel(Messages.getString("DynamicsCrmResourceFactory.TIMEOUT.Label"));
        // 60 seconds, the same fallback createResource passes to toInt, so an untouched field and
        // a missing value give one timeout.
        timeout.setInitialValue("60"); //$NON-NLS-1$
        configurator.addSimpleParameter(new SimpleParameter(TIMEOUT, timeout));
        return configurator;
    }

    public Resource createResource(ResourceConfiguration conf, ResourceContext context) throws Exception {
        // A missing URL reads as "", which the check below turns into a configuration error naming
        // the URL field.
        String url = conf.getValue(URL).toString(""); //$NON-NLS-1$
        if (url.isEmpty()) {
            throw new InvalidPropertyConfigurationException(Messages.getString("DynamicsCrmResourceFactory.Required",
                    Messages.getString("DynamicsCrmResourceFactory.URL.Label")));
        }
        // The timeout in seconds becomes both the connect timeout and the per-request timeout of
        // the resource.
        return new DynamicsCrmWebApiResource(url, conf.getValue(TIMEOUT).toInt(60));
    }
}
