/*
 * Builds the compatibility group and its check box for an operation's configuration, and reads the
 * box's value back under the same key.
 */
package com.zenlatix.ds.dp.share.adapter.common;

import com.zenlatix.ds.common.spi.constraint.CheckBox;
import com.zenlatix.ds.common.spi.constraint.ParameterGroup;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.common.spi.param.SimpleParameter;

/**
 * The "compatibility" setting that switches an operation to the behaviour of older versions.
 */
public class CompatibilityUtil {

	/**
	 * The group key and the check box key are separate; isCompatibility reads only
	 * KEY_COMPATIBILITY.
	 */
	public static final String KEY_GROUP_COMPATIBILITY = "GROUP_COMPATIBILITY"; //$NON-NLS-1$
	public static final String KEY_COMPATIBILITY = "COMPATIBILITY"; //$NON-NLS-1$

	private CompatibilityUtil() {
	}

	public static ParameterGroup createCompatibilityGroup() {
		return new ParameterGroup(KEY_GROUP_COMPATIBILITY, Messages.getString("CompatibilityUtil.group.label")); //$NON-NLS-1$
	}

	/**
	 * The check box, off unless set.
	 */
	public static SimpleParameter createCompatibilityParameter() {
		// Constructed with false, so the box starts unchecked.
		CheckBox constraint = new CheckBox(false);
		constraint.setLabel(Messages.getString("CompatibilityUtil.compatibility.label")); //$NON-NLS-1$
		constraint.setDescription(Messages.getString("CompatibilityUtil.compatibility.desc")); //$NON-NLS-1$
		return new SimpleParameter(KEY_COMPATIBILITY, constraint);
	}

	public static boolean isCompatibility(Configuration conf) {
		// Reads the value under the key the check box was created with, passing false as the
		// default to toBoolean.
		return conf.getValue(KEY_COMPATIBILITY).toBoolean(false);
	}
}
