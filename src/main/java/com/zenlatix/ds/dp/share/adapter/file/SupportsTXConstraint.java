/*
 * Declares the SUPPORTS_TX check box among an operation's settings and reads it back, so that
 * FileAdapterUtil knows whether a FileConnection defers replacing the target file until the
 * transaction commits.
 */
package com.zenlatix.ds.dp.share.adapter.file;

import com.zenlatix.ds.common.spi.constraint.CheckBox;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;

/**
 * The setting that writes a file in the script's transaction.
 */
public class SupportsTXConstraint {

	public static final String KEY_SUPPORTS_TX = "SUPPORTS_TX"; //$NON-NLS-1$

	private SupportsTXConstraint() {
	}

	public static void addSupportsTXParameter(OperationConfigurator configurator) {
		CheckBox constraint = new CheckBox(false);
		constraint.setLabel(Messages.getString("SupportsTXConstraint.label")); //$NON-NLS-1$
		constraint.setDescription(Messages.getString("SupportsTXConstraint.desc")); //$NON-NLS-1$
		configurator.addSimpleParameter(KEY_SUPPORTS_TX, constraint);
	}

	static boolean isSupportsTX(Configuration conf) {
		// Falls back to false, the same as the check box's initial state, so an unset value leaves
		// writes outside any transaction.
		return conf.getValue(KEY_SUPPORTS_TX).toBoolean(false);
	}
}
