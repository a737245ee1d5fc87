package com.zenlatix.ds.dp.share.adapter.drsum.compat;

import com.zenlatix.ds.dp.share.adapter.common.CompatibilityUtil;
import com.zenlatix.ds.dp.spi.OperationConfigurator;

/**
 * The compatibility settings of drsum_get_data, offered when the migration kit is installed.
 */
public class DrsumCompatPropertyConstraintUtil {

	private DrsumCompatPropertyConstraintUtil() {
	}

	/**
	 * The compatibility group with its check box, which makes the XML output the older CSV-to-XML
	 * form.
	 */
	public static void addGetCompatConstraints(OperationConfigurator configurator) {
		configurator.addGroup(CompatibilityUtil.createCompatibilityGroup());
		configurator.addSimpleParameter(CompatibilityUtil.KEY_GROUP_COMPATIBILITY,
				CompatibilityUtil.createCompatibilityParameter());
	}
}
