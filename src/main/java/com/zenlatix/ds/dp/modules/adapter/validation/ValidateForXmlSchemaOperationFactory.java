/*
 * Supplies the XML Schema flavour of the validation operation. It differs from the DTD factory in
 * three ways: the schema parameter accepts .xsd files, isXMLSchema returns true, and the
 * configurator also gets the XML data parameter. The base class adds the schema and error-maximum
 * parameters and builds the IO layout and the ValidateOperation.
 */
package com.zenlatix.ds.dp.modules.adapter.validation;

import com.zenlatix.ds.common.spi.constraint.FileInputFillin;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.OperationMetaData;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.xmlfw.XmlFrameworkConstraints;

/**
 * XML Schema 検証オペレーションのファクトリです
 */
public class ValidateForXmlSchemaOperationFactory extends ValidateOperationFactory {

	/**
	 * このオペレーションの識別名です
	 */
	public static final String OPERATION_NAME = "validate_xmlschema";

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
	 * @see com.zenlatix.ds.dp.spi.OperationFactory#createOperationConfigurator(OperationConfiguration, OperationContext)
	 */
	@Override
	public OperationConfigurator createOperationConfigurator(OperationConfiguration conf, OperationContext context) throws Exception {
		// The base parameters are added first, and the XML data parameter follows them.
		// ValidateOperation reads isLargeDataSelected from this same configuration, and only the
		// XML Schema path uses that flag, to pick its result builder.
		OperationConfigurator configurator = super.createOperationConfigurator(conf, context);
		// add parameter for input xml handling
		XmlFrameworkConstraints.addXmlDataParameter(configurator);
		return configurator;
	}

	/**
	 * @see com.zenlatix.ds.dp.spi.OperationFactory#getOperationMetaData(OperationContext)
	 */
	public OperationMetaData getOperationMetaData(OperationContext context) throws Exception {
		OperationMetaData meta = new OperationMetaData(this, context);
		meta.setLabel(Messages.getString("ValidateForXmlSchemaOperationFactory.2"));
		meta.setBaseName(Messages.getString("ValidateForXmlSchemaOperationFactory.3"));
		meta.setDescription(Messages.getString("ValidateForXmlSchemaOperationFactory.4"));
		return meta;
	}

	@Override
	protected SimpleParameter createSchemaInputParameter() {
		FileInputFillin constraint = new FileInputFillin();
		constraint.setLabel(Messages.getString("ValidateForXmlSchemaOperationFactory.5"));
		constraint.setShortcut("v");
		constraint.setDescription(Messages.getString("ValidateForXmlSchemaOperationFactory.7"));
		constraint.setRequired(true);
		constraint.setLocalFile(true);
		// Only the .xsd extension is offered. The chosen path later becomes the schemaSource of
		// the validating parser in XMLReaderUtil.
		constraint.setFileExtensions(new String[]{ "xsd" });
		constraint.setFileDescription("XML Schema");
		return new SimpleParameter(KEY_SCHEMA, constraint);
	}

	@Override
	protected boolean isXMLSchema() {
		// True makes ValidateOperation run executeXmlSchema, which rebuilds the validated input
		// through an XmlBuilder and returns that result.
		return true;
	}

}
