/*
 * Supplies the DTD flavour of the validation operation: its name, its metadata and a schema
 * parameter that accepts only a required local .dtd file under shortcut v. Everything else comes
 * from ValidateOperationFactory: the error-maximum parameter, the input and output layout and the
 * creation of the operation. Because isXMLSchema returns false, the created ValidateOperation
 * takes its DTD path.
 */
package com.zenlatix.ds.dp.modules.adapter.validation;

import com.zenlatix.ds.common.spi.constraint.FileInputFillin;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.OperationMetaData;
import com.zenlatix.ds.common.spi.param.SimpleParameter;

/**
 * DTD 検証オペレーションのファクトリです
 */
public class ValidateForDTDOperationFactory extends ValidateOperationFactory {

	/**
	 * このオペレーションの識別名です
	 */
	public static final String OPERATION_NAME = "validate_dtd";

	/**
	 * リソースのキーです
	 */
	public static final String KEY_RESOURCE = "RESOURCE";

	/**
	 * @see com.zenlatix.ds.dp.spi.OperationFactory#getOperationName()
	 */
	public String getOperationName() {
		return OPERATION_NAME;
	}

	/**
	 * @see com.zenlatix.ds.dp.spi.OperationFactory#getOperationMetaData(OperationContext)
	 */
	public OperationMetaData getOperationMetaData(OperationContext context) throws Exception {
		OperationMetaData meta = new OperationMetaData(this, context);
		meta.setLabel(Messages.getString("ValidateForDTDOperationFactory.2"));
		meta.setBaseName(Messages.getString("ValidateForDTDOperationFactory.3"));
		meta.setDescription(Messages.getString("ValidateForDTDOperationFactory.4"));
		return meta;
	}

	@Override
	protected SimpleParameter createSchemaInputParameter() {
		// The chosen file is stored under the base class's KEY_SCHEMA, which ValidateOperation
		// reads back as the schema path.
		FileInputFillin constraint = new FileInputFillin();
		constraint.setLabel(Messages.getString("ValidateForDTDOperationFactory.5"));
		constraint.setShortcut("v");
		constraint.setDescription(Messages.getString("ValidateForDTDOperationFactory.7"));
		constraint.setRequired(true);
		constraint.setLocalFile(true);
		constraint.setFileExtensions(new String[]{ "dtd" });
		constraint.setFileDescription("DTD");
		return new SimpleParameter(KEY_SCHEMA, constraint);
	}

	@Override
	protected boolean isXMLSchema() {
		// False routes ValidateOperation.execute to executeDTD, which checks the input and returns
		// it without rebuilding it.
		return false;
	}

}
