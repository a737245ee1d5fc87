package com.zenlatix.ds.dp.share.adapter.azure.common.param;

import com.zenlatix.ds.common.fw.var.VariableUtil;
import com.zenlatix.ds.common.spi.constraint.FieldConstraint;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.common.spi.param.ParameterObject;

/**
 * Disables the target fields while the changed parameter's value contains a variable, and enables
 * them otherwise.
 */
public class VariableObserver extends LumpParameterObserver<Boolean> {

	public VariableObserver(String... targetParameterKeys) {
		super(targetParameterKeys);
	}

	@Override
	protected Boolean getState(ParameterObject arg, Configuration conf) {
		// A null configuration counts as containing no variable.
		return ((conf != null)) && VariableUtil.isVariableIncluded(conf.getValue(arg.getKey()).toString());
	}

	@Override
	protected void update(Boolean variableIncluded, FieldConstraint constraint) {
		constraint.setEnabled(!variableIncluded);

	}
}
