/*
 * Keeps a web rule definition's configuration for the operation to read; setup, cleanup and
 * destroy do nothing, since it opens nothing.
 */
package com.zenlatix.ds.dp.modules.adapter.web.compat;

import com.zenlatix.ds.dp.spi.Resource;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;

/**
 * The "web_rule_definition" resource: only its settings.
 */
class WebRuleDefinitionResource implements Resource {

    private final ResourceConfiguration conf;

    WebRuleDefinitionResource(ResourceConfiguration conf) {
        this.conf = conf;
    }

    /**
     * DataSpecificationOperationFactory reads the URL, encoding and rule file location from this.
     */
    ResourceConfiguration getResourceConfiguration() {
        return this.conf;
    }

    public void setup() throws Exception {
    }

    public void cleanup() throws Exception {
    }

    public void destroy() throws Exception {
    }
}
