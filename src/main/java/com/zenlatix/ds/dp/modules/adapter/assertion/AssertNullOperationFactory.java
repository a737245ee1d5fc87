/*
 * Registers the "assert_null" operation and its form: one required choice between not-null and
 * null, stored under ASSERT_TYPE and read back by AssertNullOperation's constructor. The IO
 * declares one XML input plus the shared error constraint, the same as the equality factories. The
 * metadata reuses the operation name as the base name.
 */
package com.zenlatix.ds.dp.modules.adapter.assertion;

import com.zenlatix.ds.common.spi.constraint.InputValueConstraint;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.spi.constraint.Multi;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.OperationFactory;
import com.zenlatix.ds.dp.spi.OperationIO;
import com.zenlatix.ds.dp.spi.OperationMetaData;

class AssertNullOperationFactory implements OperationFactory {

	public static final String OPERATION_NAME = "assert_null";
	
	public String getOperationName() {
		return OPERATION_NAME;
	}

	public OperationMetaData getOperationMetaData(OperationContext context)
			throws Exception {
		final OperationMetaData metaData = new OperationMetaData(this, context);
        metaData.setLabel(Messages.getString("AssertNullOperationFactory.OPERATION_DISPLAY_NAME"));
        metaData.setBaseName(OPERATION_NAME);
        return metaData;
	}

	public OperationConfigurator createOperationConfigurator(OperationConfiguration conf,
			OperationContext context) throws Exception {
		final OperationConfigurator configurator = new OperationConfigurator(conf, context);

		configurator.addSimpleParameter(createAssertTypeConstraint());
		return configurator;
	}
	
	private SimpleParameter createAssertTypeConstraint() {
		
		// Not-null is listed first; the operation decides by comparing the stored value with
		// ASSERT_NOT_NULL, not by the item's position.
		final Item[] items = {
				new Item(ASSERT_NOT_NULL, Messages.getString("AssertNullOperationFactory.NOT_NULL_DISPLAY_NAME")),
				new Item(ASSERT_NULL, Messages.getString("AssertNullOperationFactory.NULL_DISPLAY_NAME")),
		};
	
		final Multi multi = new Multi();
		multi.setRequired(true);
		multi.setItems(items);
		multi.setLabel(Messages.getString("AssertNullOperationFactory.CHECK_DISPLAY_NAME"));
		multi.setDescription(Messages.getString("AssertNullOperationFactory.CHECK_DESCRIPTION"));
		
		return new SimpleParameter(ASSERT_TYPE, multi);
	}

	public OperationIO createOperationIO(OperationConfiguration conf,
			OperationContext context) throws Exception {
		final OperationIO io = new OperationIO();
		
		// The input is declared as XML, though AssertNullOperation only tests it for null and
		// never parses it.
		io.addInput(new InputValueConstraint[] {
				IOConstraint.createXmlInputConstraint()
		});
		IOConstraint.addErrorConstraint(io);
		return io;
	}

	public Operation createOperation(OperationConfiguration conf,
			OperationContext context) throws Exception {
		return new AssertNullOperation(conf, context);
	}
	
	
	/**
	 * Same key string as AssertEqualsOperationFactory.ASSERT_TYPE, but the values stored under it
	 * differ, so an equality choice is read by AssertNullOperation as the null check.
	 */
	static final String ASSERT_TYPE = "ASSERT_TYPE";
	/**
	 * ASSERT_NOT_NULL is the only value the operation tests for; ASSERT_NULL or any other stored
	 * value selects the null check.
	 */
	static final String ASSERT_NOT_NULL = "ASSERT_TYPE_NOTNULL";
	static final String ASSERT_NULL = "ASSERT_TYPE_NULL";

}
