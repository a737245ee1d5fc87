/*
 * Common factory base for the equality assertions: it builds the configuration form and declares
 * the IO, while subclasses add their expected-value parameter and create the operation.
 * createOperationConfigurator adds the assert-type choice and an option group holding the
 * strict-path-order checkbox, then calls customizeConfigurator. The keys defined here are read
 * back by AssertEqualsOperation's constructor.
 */
package com.zenlatix.ds.dp.modules.adapter.assertion;

import com.zenlatix.ds.common.spi.constraint.CheckBox;
import com.zenlatix.ds.common.spi.constraint.InputValueConstraint;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.spi.constraint.Multi;
import com.zenlatix.ds.common.spi.constraint.ParameterGroup;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.OperationFactory;
import com.zenlatix.ds.dp.spi.OperationIO;

abstract class AssertEqualsOperationFactory implements OperationFactory {

	public final OperationConfigurator createOperationConfigurator(
			OperationConfiguration conf, OperationContext context)
			throws Exception {
		final OperationConfigurator configurator = new OperationConfigurator(conf, context);
		// A configuration that already has an assert type but no strict-path-order value gets
		// "true" written into it, matching the constructor's toBoolean(true) default. A fresh
		// configuration without an assert type keeps the checkbox's unchecked default instead.
		if (!conf.getValue(ASSERT_TYPE).isNull() && conf.getValue(STRICT_PATH_ORDER).isNull()) {
			conf.setValue(STRICT_PATH_ORDER, Boolean.TRUE.toString());
		}
		configurator.addSimpleParameter(createAssertTypeConstraint());
		
		// The group is registered before the checkbox is added under its GROUP_OPTION id.
		final ParameterGroup optionGroup = new ParameterGroup(GROUP_OPTION, 
				Messages.getString("AssertEqualsOperationFactory.GROUP_OPTION_LABEL"));
		configurator.addGroup(optionGroup);
		configurator.addSimpleParameter(GROUP_OPTION, createStrictPathOrder());
		
		// Subclass parameters are added last, after the shared ones.
		customizeConfigurator(configurator);
		
		return configurator;
	}
	private static final String GROUP_OPTION = "GROUP_OPTION";
	
	public final OperationIO createOperationIO(OperationConfiguration conf,
			OperationContext context) throws Exception {
		OperationIO io = new OperationIO();
		// One XML input plus the shared error constraint; because the method is final, every
		// equality variant declares the same IO.
		io.addInput(new InputValueConstraint[] {
				IOConstraint.createXmlInputConstraint()
		});
		IOConstraint.addErrorConstraint(io);
		return io;
	}

	protected abstract String getOperationLabel();
	protected abstract void customizeConfigurator(OperationConfigurator configurator
			) throws Exception;
	
	static final String ASSERT_TYPE = "ASSERT_TYPE";
	
	/**
	 * AssertEqualsOperation tests only for this value, so ASSERT_NOT_EQUALS in effect means
	 * "anything else".
	 */
	static final String ASSERT_EQUALS = "ASSERT_TYPE_EQUAL";
	static final String ASSERT_NOT_EQUALS = "ASSERT_TYPE_NOT_EQUAL";
	
	private final SimpleParameter createAssertTypeConstraint() {
		
		final Item[] items = {
				new Item(ASSERT_EQUALS, Messages.getString("AssertEqualsOperationFactory.ASSERT_EQUALS_DISPLAY_NAME")),
				new Item(ASSERT_NOT_EQUALS, Messages.getString("AssertEqualsOperationFactory.ASSERT_NOT_EQUALS_DISPLAY_NAME")),
		};
	
		final Multi multi = new Multi();
		multi.setRequired(true);
		multi.setItems(items);
		multi.setLabel(Messages.getString("AssertEqualsOperationFactory.CHECK_DISPLAY_NAME"));
		multi.setDescription(Messages.getString("AssertEqualsOperationFactory.CHECK_DESCRIPTION"));
		
		return new SimpleParameter(ASSERT_TYPE, multi);
	}
	
	static final String STRICT_PATH_ORDER = "STRICT_PATH_ORDER";
	
	private final SimpleParameter createStrictPathOrder() {
		final CheckBox check = new CheckBox();
		check.setLabel(Messages.getString("AssertEqualsOperationFactory.STRICT_PATH_ORDER_NAME"));
		check.setDescription(Messages.getString("AssertEqualsOperationFactory.STRICT_PATH_ORDER_DESCRIPTION"));
		// Unchecked by default, unlike the true the operation assumes when the value is missing.
		check.setChecked(false);
		check.setShortcut("O");
		
		return new SimpleParameter(STRICT_PATH_ORDER, check);
	}
}
