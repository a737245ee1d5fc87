/*
 * Registers the "assert_equals_file" variant, where the expected XML comes from a file chosen in
 * the configuration. Like the data variant, it relies on the base factory for the assert type, the
 * strict path order and the IO. It contributes one required file field through
 * customizeConfigurator, and the AssertEqualsFileOperation it creates reads that field back by
 * EXPECTED_XML_FILE.
 */
package com.zenlatix.ds.dp.modules.adapter.assertion;

import com.zenlatix.ds.common.spi.constraint.FileInputFillin;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.OperationMetaData;

class AssertEqualsFileOperationFactory extends
		AssertEqualsOperationFactory {
	public static final String OPERATION_NAME = "assert_equals_file";
	public static final String BASE_NAME = "assert_xml_file";

	
	public String getOperationName() {
		return OPERATION_NAME;
	}
	

	public OperationMetaData getOperationMetaData(OperationContext context)
			throws Exception {
		final OperationMetaData metaData = new OperationMetaData(this, context);
        metaData.setLabel(getOperationLabel());
        metaData.setBaseName(BASE_NAME);
        return metaData;
	}


	public Operation createOperation(OperationConfiguration conf,
			OperationContext context) throws Exception {
		return new AssertEqualsFileOperation(conf, context);
	}
	protected String getOperationLabel() {
		return Messages.getString("AssertEqualsFileOperationFactory.OPERATION_DISPLAY_NAME");
	}

	/**
	 * Key shared by the file chooser below and AssertEqualsFileOperation.getExpectedDocument,
	 * which throws InvalidPropertyConfigurationException when the value is empty.
	 */
	static final String EXPECTED_XML_FILE = "EXPECTED_FILE";
	
	protected void customizeConfigurator(
			OperationConfigurator configurator
			) throws Exception {
		configurator.addSimpleParameter(createExpectedFileConstraint());
	}

	private final SimpleParameter createExpectedFileConstraint() {
		final FileInputFillin file = new FileInputFillin();
		file.setRequired(true);
		file.setLabel(Messages.getString("AssertEqualsFileOperationFactory.EXPECTED_XML_DISPLAY_NAME"));
		file.setDescription(Messages.getString("AssertEqualsFileOperationFactory.EXPECTED_XML_DESCRIPTION"));
		// The chooser offers only files with the "xml" extension; the operation itself does not
		// check the extension before parsing.
		file.setFileExtensions(new String[] { "xml" });
		file.setFileDescription(Messages.getString("AssertEqualsFileOperationFactory.XML_FILE_DESCRIPTION"));
		
		return new SimpleParameter(EXPECTED_XML_FILE, file);
	}
}
