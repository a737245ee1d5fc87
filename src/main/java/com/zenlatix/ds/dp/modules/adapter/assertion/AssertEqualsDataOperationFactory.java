/*
 * Registers the "assert_equals_data" variant of the XML equality check, where the expected
 * document is typed into the configuration as text. It inherits the assert-type choice, the
 * strict-path-order option and the XML input/error IO from AssertEqualsOperationFactory. It adds
 * only one required multi-line field, through the customizeConfigurator hook that the base calls
 * last.
 */
package com.zenlatix.ds.dp.modules.adapter.assertion;

import com.zenlatix.ds.common.spi.constraint.MultipleLineFillin;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.OperationMetaData;

class AssertEqualsDataOperationFactory extends
		AssertEqualsOperationFactory {
	public static final String OPERATION_NAME = "assert_equals_data";
	public static final String BASE_NAME = "assert_xml_data";

	
	public String getOperationName() {
		return OPERATION_NAME;
	}
	

	public OperationMetaData getOperationMetaData(OperationContext context)
			throws Exception {
		// The label is read through getOperationLabel, the hook the base class declares abstract;
		// the base name "assert_xml_data" differs from the operation name "assert_equals_data".
		final OperationMetaData metaData = new OperationMetaData(this, context);
        metaData.setLabel(getOperationLabel());
        metaData.setBaseName(BASE_NAME);
        return metaData;
	}


	public Operation createOperation(OperationConfiguration conf,
			OperationContext context) throws Exception {
		return new AssertEqualsDataOperation(conf, context);
	}
	protected String getOperationLabel() {
		return Messages.getString("AssertEqualsDataOperationFactory.OPERATION_DISPLAY_NAME");
	}

	/**
	 * Configuration key under which the typed expected data is stored; its value "EXPECTED_DATA"
	 * does not match the constant's name.
	 */
	static final String EXPECTED_XML_DATA = "EXPECTED_DATA";
	
	/**
	 * Called by the base factory after the shared assert-type and option parameters are added, so
	 * this field appears after them.
	 */
	protected void customizeConfigurator(
			OperationConfigurator configurator
			) throws Exception {
		configurator.addSimpleParameter(createExpectedDataConstraint());

	}

	private final SimpleParameter createExpectedDataConstraint() {
		final MultipleLineFillin multi = new MultipleLineFillin();
		multi.setRequired(true);
		multi.setLabel(Messages.getString("AssertEqualsDataOperationFactory.EXPECTED_XML_DISPLAY_NAME"));
		multi.setDescription(Messages.getString("AssertEqualsDataOperationFactory.EXPECTED_XML_DESCRIPTION"));
		
		return new SimpleParameter(EXPECTED_XML_DATA, multi);
	}
}
