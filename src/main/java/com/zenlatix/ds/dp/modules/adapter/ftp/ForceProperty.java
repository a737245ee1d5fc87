/*
 * Defines the force-transfer checkbox, checked by default, and reads its setting back from an
 * operation configuration.
 */
package com.zenlatix.ds.dp.modules.adapter.ftp;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.spi.constraint.CheckBox;
import com.zenlatix.ds.dp.spi.OperationConfiguration;

/**
 * 強制転送フラグを設定します.
 * 
 */
public class ForceProperty extends CheckBox {

	private static final long serialVersionUID = 6017023700352175244L;

	ForceProperty() {
		setChecked(true);
		setSelective(true);
		setLabel(Messages.getString("label.force"));
		setRequired(true);
		setDescription(PropertyConstants.getDescription(PropertyConstants.FORCE));
		setShortcut("U");
	}

	public static boolean getValue(final OperationConfiguration conf) {
		Assert.notNull(conf, "conf");

		// Only a value whose string form is exactly "true" counts as set; "TRUE" or any other text
		// gives false.
		return Boolean.TRUE.toString().equals(conf.getValue(PropertyConstants.FORCE.toString()).toString());
	}
}
