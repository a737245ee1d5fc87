/*
 * Static factories that build the print-log adapter's settings: a log-level choice, a free-text
 * filter with validation, and the default input/output layout. Each call returns new objects, and
 * the methods share no state, so they can be called in any order.
 */
package com.zenlatix.ds.dp.modules.adapter.printlog;

import com.zenlatix.ds.common.spi.constraint.Fillin;
import com.zenlatix.ds.common.spi.constraint.Multi;
import com.zenlatix.ds.common.spi.constraint.XMLInput;
import com.zenlatix.ds.common.spi.constraint.XMLOutput;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.spi.OperationIO;

final class ConfiguratorUtil {

	private ConfiguratorUtil() {
		// class of only static method
	}

	static SimpleParameter createLogLevelColumn() {
		Multi constraint = new Multi(PrintingLogLevel.getItems());
		// New configurations start at the info level; the choice list itself comes from
		// PrintingLogLevel.getItems().
		constraint.setInitialValue(PrintingLogLevel.LEVEL_INFO.getItem().getValue());
		constraint.setLabel(Messages.getString("PrintLogAdapter.prop.loglevel.label"));
		constraint.setDescription(Messages.getString("PrintLogAdapter.prop.loglevel.desc"));
		constraint.setShortcut(Messages.getString("PrintLogAdapter.prop.loglevel.mnemonic"));
		return new SimpleParameter(PrintLogAdapterKeys.LOG_LEVEL, constraint);
	}

	static SimpleParameter createFilterColumn() {
		Fillin constraint = new Fillin();
		constraint.setLabel(Messages.getString("PrintLogAdapter.prop.columnfilter.label"));
		constraint.setDescription(Messages.getString("PrintLogAdapter.prop.columnfilter.desc"));
		constraint.setShortcut(Messages.getString("PrintLogAdapter.prop.columnfilter.mnemonic"));
		SimpleParameter param = new SimpleParameter(PrintLogAdapterKeys.FILTER, constraint);
		// The configurator argument is ignored; only the entered text is handed to
		// FilterUtil.validate.
		param.setVerifier((value, configurator) -> FilterUtil.validate(value));
		return param;
	}

	static OperationIO createDefaultOperationIO() {
		OperationIO io = new OperationIO();
		// One XML input named "main_data" and one XML output keyed by PrintLogAdapterKeys.OUTPUT.
		io.addInput(new XMLInput("main_data"));
		io.addOutput(new XMLOutput(PrintLogAdapterKeys.OUTPUT));
		// IOConstraint adds its error constraint to this same io object before it is returned.
		IOConstraint.addErrorConstraint(io);
		return io;
	}

}
