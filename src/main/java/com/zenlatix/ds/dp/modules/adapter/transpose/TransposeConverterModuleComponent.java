/*
 * Registers the transpose operation with the data-processing framework. getOperationFactories
 * hands out its single factory, checkLicense asks the context's LicenseManager proxy to check a
 * fixed component name against a fixed set of package type codes, and getMetaData labels the
 * component from the message bundle.
 */
package com.zenlatix.ds.dp.modules.adapter.transpose;

import com.zenlatix.ds.common.kernel.modules.LicenseManager;
import com.zenlatix.ds.dp.spi.DataProcessingModuleComponentImpl;
import com.zenlatix.ds.dp.spi.DataProcessingModuleComponentMetaData;
import com.zenlatix.ds.dp.spi.OperationFactory;

public class TransposeConverterModuleComponent extends
		DataProcessingModuleComponentImpl {

	/**
	 * A new array and factory are built on each call, so no caller shares an instance.
	 */
	public OperationFactory[] getOperationFactories() throws Exception {
		
		return new OperationFactory[] { 
			new TransposeConverterOperationFactory() 
		};
	}	
	
	public void checkLicense() throws Exception	{
			// Nothing is caught here, so whatever the license manager throws reaches the caller
			// unchanged.
			LicenseManager licenseManager = (LicenseManager)getContext().getProxy(LicenseManager.class);
		   	licenseManager.checkLicense(getModuleComponentName(), getPermittedPackageType());	
	}
	
	private String getModuleComponentName(){
		return "Transpose Converter"; 
	}
	
	private int[] getPermittedPackageType(){
		return new int[] {
		  		4,
		  		5,
		  		2
		};
	}

	public DataProcessingModuleComponentMetaData getMetaData() throws Exception {
		DataProcessingModuleComponentMetaData meta = 
			new DataProcessingModuleComponentMetaData(this, getContext());
		meta.setLabel(Messages.getString("module.label"));
		return meta;
	}

}
