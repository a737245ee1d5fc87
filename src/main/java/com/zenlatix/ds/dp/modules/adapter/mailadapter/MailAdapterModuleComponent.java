/*
 * Plugs the mail adapter into the data processing framework. checkLicense asks the context's
 * LicenseManager proxy to approve this module name together with its permitted package types, and
 * getMetaData supplies a localized label. The POP3, IMAP4 and SMTP resource factories are always
 * offered. Each of the four operation factories is offered only when the license manager approves
 * that operation by name.
 */
package com.zenlatix.ds.dp.modules.adapter.mailadapter;

import com.zenlatix.ds.common.kernel.modules.LicenseManager;
import com.zenlatix.ds.dp.spi.AdapterModuleComponent;
import com.zenlatix.ds.dp.spi.DataProcessingModuleComponentMetaData;
import com.zenlatix.ds.dp.spi.OperationFactory;
import com.zenlatix.ds.dp.spi.ResourceFactory;

import java.util.ArrayList;
import java.util.List;

public class MailAdapterModuleComponent extends AdapterModuleComponent {
	
	private static final String MODULE_COMPONENT_NAME = "Mail Adapter";
	
	/**
	 * Fetches the license manager on every call instead of caching it; whatever it throws on a
	 * refused license passes straight to the caller.
	 */
	public void checkLicense() throws Exception {
		LicenseManager licenseManager = (LicenseManager)getContext().getProxy(LicenseManager.class);
		licenseManager.checkLicense(getModuleComponentName(), getPermittedPackageType());
	}
	
	private String getModuleComponentName() {
		return MODULE_COMPONENT_NAME;
	}
	
	/**
	 * Package types licensed for this module.
	 */
	private int[] getPermittedPackageType() {
		// A new array is built on each call, so the caller cannot change the values kept here.
		return new int[] {
			4,
			5,
			2
		};
	}
	
	@Override
    public DataProcessingModuleComponentMetaData getMetaData() throws Exception {
		DataProcessingModuleComponentMetaData meta = new DataProcessingModuleComponentMetaData(this,getContext());
		meta.setLabel(Messages.getString("module.label"));
        return meta;
    }
    
    @Override
    public ResourceFactory[] getResourceFactories() throws Exception {
        // These are not license-filtered, so all three server kinds can be configured even when no
        // operation that uses them is licensed.
        return new ResourceFactory[]{
        		new ReceivePop3MailResourceFactory(),
                new ReceiveImap4MailResourceFactory(),
                new SendMailResourceFactory()        		
        };
    }
    
    @Override
    public OperationFactory[] getOperationFactories() throws Exception {
    	LicenseManager licenseManager = (LicenseManager)getContext().getProxy(LicenseManager.class);
    	List<OperationFactory> ofl = new ArrayList<OperationFactory>();
    	// Each operation is checked separately, in a fixed order that the returned array keeps; if
    	// none pass, the result is an empty array, not null.
    	if(licenseManager.checkOperation(MODULE_COMPONENT_NAME, ReceivePop3MailOperationFactory.OPERATION_NAME)) {
    		ofl.add(new ReceivePop3MailOperationFactory());
    	}
    	if(licenseManager.checkOperation(MODULE_COMPONENT_NAME, ReceiveImap4MailOperationFactory.OPERATION_NAME)) {
    		ofl.add(new ReceiveImap4MailOperationFactory());
    	}
    	if(licenseManager.checkOperation(MODULE_COMPONENT_NAME, SendMailOperationFactory.OPERATION_NAME)) {
    		ofl.add(new SendMailOperationFactory());
    	}
    	if(licenseManager.checkOperation(MODULE_COMPONENT_NAME, SendMailWithMessageOperationFactory.OPERATION_NAME)) {
    		ofl.add(new SendMailWithMessageOperationFactory());
    	}
    	return ofl.toArray(new OperationFactory[ofl.size()]);
    }
}
