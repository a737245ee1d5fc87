/*
 * Gives the shared POP3 receive base class the operation name checked against the license by
 * MailAdapterModuleComponent, a base name, the resource constraint from
 * ReceivePop3MailResourceFactory, and compatibility mode turned on.
 */
package com.zenlatix.ds.dp.modules.adapter.mailadapter;

import com.zenlatix.ds.common.spi.constraint.ResourceConstraint;
import com.zenlatix.ds.dp.share.adapter.mail.ReceivePop3MailOperationFactoryBase;

/**
 * ReceivePop3MailOperationFactory
 *
 */
public class ReceivePop3MailOperationFactory extends ReceivePop3MailOperationFactoryBase  {
	
    static final String OPERATION_NAME = "get_pop3";
    private static final String BASE_NAME = "mail_receive_pop3";
    
    public String getOperationName() {
        return OPERATION_NAME;
    }
    
    protected ResourceConstraint createResourceConstraint() {
    	return ReceivePop3MailResourceFactory.createResourceConstraint();
    }
    
    protected String getBaseName() {
        return BASE_NAME;
    }    
    
    protected boolean is15CompatibilityEnable() {
        return true;
    }
}
