/*
 * Base class for numeric inputs that accept only values above zero and that can create a
 * constraint for child keys under a given prefix.
 */
package com.zenlatix.ds.dp.share.adapter.text.common.properties;

import com.zenlatix.ds.common.spi.constraint.NaturalNumberFillin;
import com.zenlatix.ds.common.spi.constraint.PropertyConstraint;

/**
 * 0より大きい自然数を受け付け、子の制約を作成できるFillinの基底クラス。
 */
public abstract class NaturalNumberParentFillin extends NaturalNumberFillin {
	public NaturalNumberParentFillin(final String key, final boolean required, final String desc) {
		setLabel(key);
		setRequired(required);
		setDescription(desc);
		
		// The minimum is 0, and setAllowMin(false) excludes 0 itself.
		setMinValue(0.0);
		setAllowMin(false);
	}

	public abstract PropertyConstraint createChildConstraint(String prefix);
}
