/*
 * Gives the shared send-operation base class the operation name used in the license check, its
 * base name, the SMTP resource constraint from SendMailResourceFactory, and compatibility mode
 * turned on.
 */
package com.zenlatix.ds.dp.modules.adapter.mailadapter;

import com.zenlatix.ds.common.spi.constraint.ResourceConstraint;
import com.zenlatix.ds.dp.share.adapter.mail.SendMailOperationFactoryBase;

/**
 * SendMailOperationFactory
 *
 */
public class SendMailOperationFactory extends SendMailOperationFactoryBase {
	
    static final String OPERATION_NAME = "put_smtp";
    private static final String BASE_NAME = "mail_send_multiple_message";

    public String getOperationName() {
        return OPERATION_NAME;
    }
    
    protected ResourceConstraint createResourceConstraint() {
        return SendMailResourceFactory.createResourceConstraint();
    }
    
    protected String getBaseName() {
        return BASE_NAME;
    }  
    
    protected boolean is15CompatibilityEnable() {
        return true;
    }
    
}
