/*
 * Base class for mail resources that stores the configuration and context passed to its
 * constructor and returns the same references from its getters. The getters are final, so
 * subclasses cannot change what they return.
 */
package com.zenlatix.ds.dp.share.adapter.mail.common.resource;

import com.zenlatix.ds.dp.spi.Resource;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceContext;

public abstract class MailResource implements Resource {

    private final ResourceConfiguration conf;

    private final ResourceContext context;

    public MailResource(ResourceConfiguration conf, ResourceContext context) {
        this.conf = conf;
        this.context = context;
    }

    public final ResourceConfiguration getConfiguration() {
        return conf;
    }

    public final ResourceContext getContext() {
        return context;
    }

}
