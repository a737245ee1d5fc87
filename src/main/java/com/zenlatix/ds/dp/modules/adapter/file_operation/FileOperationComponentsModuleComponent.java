/*
 * Registers the file operation adapter module. It checks the module license against a fixed name
 * and a list of permitted package types, and supplies metadata with a localized tab label. It
 * provides no resource factories, and its operation factories are filtered one at a time through
 * LicenseManager. getOperationFactories builds new factory instances on every call, in a fixed
 * order.
 */
package com.zenlatix.ds.dp.modules.adapter.file_operation;

import com.zenlatix.ds.common.kernel.modules.LicenseManager;
import com.zenlatix.ds.dp.spi.AdapterModuleComponent;
import com.zenlatix.ds.dp.spi.DataProcessingModuleComponentMetaData;
import com.zenlatix.ds.dp.spi.OperationFactory;
import com.zenlatix.ds.dp.spi.ResourceFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * File Operation Modules Component
 * 
 * 
 */
public class FileOperationComponentsModuleComponent extends AdapterModuleComponent {

	/** 모듈 컴포넌트 이름 */
	private static final String MODULE_COMPONENT_NAME = "File Operation Adapter";

	/** 
	 * {@inheritDoc}
	 */
	@Override
	public void checkLicense() throws Exception {
        // The LicenseManager is fetched as a proxy from the component context on each call. Any
        // failure from the check surfaces as the exception this method declares.
        LicenseManager licenseManager = (LicenseManager) getContext().getProxy(LicenseManager.class);
        licenseManager.checkLicense(getModuleComponentName(), getPermittedPackageType());		
	}
	
	/**
	 * 모듈 컴포넌트 이름을 반환합니다.
	 * @return
	 */
	private String getModuleComponentName() {
		// The same name is used as the license key both for the whole module and for each
		// operation check in getOperationFactories.
		return MODULE_COMPONENT_NAME;
	}
	/**
	 * 허용된 패키지 타입 반환
	 * @return
	 */
	private int[] getPermittedPackageType() {
		// A new array is returned on each call, so changes made by a caller do not carry over to
		// later checks.
		return  new int[] { 2, 4, 5 };
	}
	
	@Override
	public DataProcessingModuleComponentMetaData getMetaData() throws Exception {
		// The metadata's only customization here is the label read from the file.operation.tab
		// message key.
		DataProcessingModuleComponentMetaData meta = new DataProcessingModuleComponentMetaData(this, getContext());
		meta.setLabel(Messages.getString("file.operation.tab"));//$NON-NLS-1$
		return meta;
	}

	@Override
	public ResourceFactory[] getResourceFactories() throws Exception {
		// Returns an empty array rather than null, so callers can iterate without a null check.
		return new ResourceFactory[0];
	}

	@Override
	public OperationFactory[] getOperationFactories() throws Exception {
        // Each operation is checked separately by its name string. The order of the checks below
        // fixes the order of factories in the result.
        LicenseManager licenseManager = (LicenseManager) getContext().getProxy(
                LicenseManager.class);
		List<OperationFactory> ofl = new ArrayList<OperationFactory>();
		//new_file
		if (licenseManager.checkOperation(getModuleComponentName(), "new_file")) {
			ofl.add(new NewFileOperationFactory());
		}
		//make_directory
		if (licenseManager.checkOperation(getModuleComponentName(), "make_directory")) {
			ofl.add(new MakeDirectoryOperationFactory());
		}
		//copy_file
		if (licenseManager.checkOperation(getModuleComponentName(), "copy_file")) {
			ofl.add(new CopyFileOperationFactory());
		}
		//delete_file
		if (licenseManager.checkOperation(getModuleComponentName(), "delete_file")) {
			ofl.add(new DeleteFileOperationFactory());
		}
		//move_file
		if (licenseManager.checkOperation(getModuleComponentName(), "move_file")) {
			ofl.add(new MoveFileOperationFactory());
		}
		//list_file
		if (licenseManager.checkOperation(getModuleComponentName(), "list_file")) {
			ofl.add(new ListFileOperationFactory());
		}
		//check_exist_file
		if (licenseManager.checkOperation(getModuleComponentName(), "check_exist_file")) {
			ofl.add(new CheckExistFileOperationFactory());
		}
		//compress_file
		if (licenseManager.checkOperation(getModuleComponentName(), "compress_file")) {
			ofl.add(new CompressFileOperationFactory());
		}
		//decompress_file
		if (licenseManager.checkOperation(getModuleComponentName(), "decompress_file")) {
			ofl.add(new DecompressFileOperationFactory());
		}
		
		// If no operation is licensed, the result is an empty array, not null.
		return ofl.toArray(new OperationFactory[0]);
	}

}
