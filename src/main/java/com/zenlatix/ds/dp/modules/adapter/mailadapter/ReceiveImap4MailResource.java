/*
 * Concrete IMAP4 resource returned by ReceiveImap4MailResourceFactory.createResource; it only
 * forwards configuration and context to MailResource, and its empty setup, cleanup and destroy
 * hooks neither acquire nor release anything here.
 */
package com.zenlatix.ds.dp.modules.adapter.mailadapter;

import com.zenlatix.ds.dp.share.adapter.mail.common.resource.MailResource;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceContext;

public class ReceiveImap4MailResource extends MailResource {
    
    public ReceiveImap4MailResource(
        ResourceConfiguration conf, ResourceContext context) {
        super(conf, context);
    }
    
    public void setup() throws Exception {
    }
    
    public void cleanup() throws Exception {
    }

    public void destroy() throws Exception {
    }
}
