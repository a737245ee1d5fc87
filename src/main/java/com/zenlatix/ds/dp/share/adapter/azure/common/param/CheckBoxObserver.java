package com.zenlatix.ds.dp.share.adapter.azure.common.param;

import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.common.spi.param.ParameterObject;

public abstract class CheckBoxObserver extends LumpParameterObserver<Boolean> {

	public CheckBoxObserver(String... targetParameterKeys) {
		super(targetParameterKeys);
	}

	@Override
	protected Boolean getState(ParameterObject arg, Configuration conf) {
		// Reads the changed parameter's own value; a null configuration counts as unchecked.
		return (conf != null) && conf.getValue(arg.getKey()).toBoolean();
	}

}
