/*
 * Gives the shared IMAP4 receive base class what it needs: the operation name used for the license
 * check, a base name, the resource constraint built by ReceiveImap4MailResourceFactory, and
 * compatibility mode turned on.
 */
package com.zenlatix.ds.dp.modules.adapter.mailadapter;

import com.zenlatix.ds.common.spi.constraint.ResourceConstraint;
import com.zenlatix.ds.dp.share.adapter.mail.ReceiveImap4MailOperationFactoryBase;
import com.zenlatix.ds.dp.share.adapter.mail.common.PropertyKey;

/**
 * ReceiveImap4MailOperationFactory
 *
 */
public class ReceiveImap4MailOperationFactory extends ReceiveImap4MailOperationFactoryBase
	implements PropertyKey {
	
    /**
     * Also read by MailAdapterModuleComponent when it asks the license manager about this
     * operation.
     */
    static final String OPERATION_NAME = "get_imap4";
    private static final String BASE_NAME = "mail_receive_imap4";
    
    public String getOperationName() {
        return OPERATION_NAME;
    }
    
    protected ResourceConstraint createResourceConstraint() {
    	return ReceiveImap4MailResourceFactory.createResourceConstraint();
    }
    
    protected String getBaseName() {
        return BASE_NAME;
    }    
    
    protected boolean is15CompatibilityEnable() {
        return true;
    }
}
