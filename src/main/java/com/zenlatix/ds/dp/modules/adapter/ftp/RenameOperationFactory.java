/*
 * Factory for the rename_data operation: it builds a RenameOperation whose result XML omits date,
 * local path, size and type attributes, and it describes its configuration UI. That UI has a
 * server resource, a rename-specific path table, and two checkboxes under the rename group. It
 * does no I18N conversion of its own in createOperation, relying on the base class only for the
 * configurator path.
 */
package com.zenlatix.ds.dp.modules.adapter.ftp;

import com.zenlatix.ds.common.spi.constraint.CheckBox;
import com.zenlatix.ds.common.spi.constraint.ParameterGroup;
import com.zenlatix.ds.common.spi.constraint.PropertyConstraint;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;

public class RenameOperationFactory extends PutFTPDataOperationFactory {

	public static final String OPERATION_NAME = "rename_data"; //$NON-NLS-1$

	public static final String KEY_NO_RENAME_ON_EXISTANCE = "NO_RENAME_ON_EXISTANCE"; //$NON-NLS-1$

	public static final String KEY_AUTO_MAKING_DIR = "AUTO_MAKING_DIR"; //$NON-NLS-1$

	public String getOperationName() {
		return OPERATION_NAME;
	}

	public Operation createOperation(OperationConfiguration conf, OperationContext context) throws Exception {
		// A fresh schema configuration per call, so settings made here never leak into other
		// operations.
		FTPSchemaConfiguration schemaConfiguration = new FTPSchemaConfiguration();
		schemaConfiguration.setDateAttributeEnabled(false);
		schemaConfiguration.setLocalPathAttributeEnabled(false);
		schemaConfiguration.setSizeAttributeEnabled(false);
		schemaConfiguration.setTypeAttributeEnabled(false);
		return new RenameOperation(context, conf, schemaConfiguration);
	}

	protected final void addGroup(OperationConfigurator configurator) {
		// Registers the group key that both optional checkboxes are added under.
		configurator.addGroup(new ParameterGroup(KEY_RENAME_LABEL, Messages.getString("rename.tab.label"))); //$NON-NLS-1$
	}

	protected final void createRequiredConstraintTab(OperationConfigurator configurator, OperationConfiguration conf) {
		configurator.addResourceParameter("SERVER", FTPAdapterResourceFactory.createResourceParameter()); //$NON-NLS-1$
		// The rename variant of the path table, unlike the get factories which call
		// createPathConfigTableParameter.
		configurator.addTableParameter(FTPAdapterOperationFactoryUtil.createPathConfigTableParameterForRename());
	}

	protected final void createOptionalConstraintTab(OperationConfigurator configurator, OperationConfiguration conf) {
		// Both checkboxes go into the rename group, in the order they appear.
		configurator.addSimpleParameter(KEY_RENAME_LABEL, new SimpleParameter(KEY_NO_RENAME_ON_EXISTANCE, createNoRenameOnExistanceConstraint()));
		configurator.addSimpleParameter(KEY_RENAME_LABEL, new SimpleParameter(KEY_AUTO_MAKING_DIR, createAutoMakingDirectoryConstraint()));
	}

	protected final String getBaseName() {
		return "ftp_rename"; //$NON-NLS-1$
	}

	protected final String getLabel() {
		return Messages.getString("rename.label"); //$NON-NLS-1$
	}

	private static PropertyConstraint createNoRenameOnExistanceConstraint() {
		CheckBox property = new CheckBox();
		property.setLabel(Messages.getString("label.no.rename.on.existance")); //$NON-NLS-1$
		property.setRequired(false);
		property.setDescription(PropertyConstants.DESC_NO_RENAME_ON_EXISTANCE_SUPPLIER.get());
		property.setShortcut("E");
		// Starts checked, so a new configuration has the no-rename-on-existence option switched
		// on.
		property.setChecked(true);
		return property;
	}

	/**
	 * setChecked is not called here, so this checkbox starts in the CheckBox default state, unlike
	 * the one above.
	 */
	private static PropertyConstraint createAutoMakingDirectoryConstraint() {
		CheckBox property = new CheckBox();
		property.setLabel(Messages.getString("label.auto.making.directory")); //$NON-NLS-1$
		property.setRequired(false);
		property.setDescription(PropertyConstants.DESC_AUTO_MAKING_DIR_SUPPLIER.get());
		property.setShortcut("M");
		return property;
	}
}
