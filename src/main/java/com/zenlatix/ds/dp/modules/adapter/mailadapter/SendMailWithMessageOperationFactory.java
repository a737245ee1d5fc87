/*
 * Gives the shared single-message send base class its operation name, base name and the SMTP
 * resource constraint also used by SendMailOperationFactory. Unlike the other three operation
 * factories, it leaves is15CompatibilityEnable to the base class default.
 */
package com.zenlatix.ds.dp.modules.adapter.mailadapter;

import com.zenlatix.ds.common.spi.constraint.ResourceConstraint;
import com.zenlatix.ds.dp.share.adapter.mail.SendMailWithMessageOperationFactoryBase;

/**
 * SendMailWithMessageOperationFactory
 *
 */
public class SendMailWithMessageOperationFactory extends SendMailWithMessageOperationFactoryBase {
	
    static final String OPERATION_NAME = "put_smtp_with_message";
    private static final String BASE_NAME = "mail_send_message";

    public String getOperationName() {
        return OPERATION_NAME;
    }
    
    protected ResourceConstraint createResourceConstraint() {
        return SendMailResourceFactory.createResourceConstraint();
    }
    
    protected String getBaseName() {
        return BASE_NAME;
    }  
    
}
