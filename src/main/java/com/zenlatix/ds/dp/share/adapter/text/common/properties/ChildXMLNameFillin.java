/*
 * Natural-number input whose label, required flag and description come from a parent key, while a
 * second key's name, required flag and description are stored alongside it. It never builds a
 * child constraint.
 */
package com.zenlatix.ds.dp.share.adapter.text.common.properties;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.spi.constraint.PropertyConstraint;

/**
 * 親キーと子キーの名前・必須フラグ・記述を保持する自然数入力のFillin。
 */
public class ChildXMLNameFillin extends NaturalNumberParentFillin {
	private final String childKeyName;
	private final boolean childRequired;
	private final String childDesc;

	public ChildXMLNameFillin(PropertyKey key, PropertyKey childKey) {
		super(key.getName(), key.isRequired(), key.getDescription());
		// The parent key has already been read by the super call, so only the child key is checked
		// here.
		Assert.notNull(childKey, "childKey");
		childKeyName = childKey.getName();
		childRequired = childKey.isRequired();
		childDesc = childKey.getDescription();
	}

	public ChildXMLNameFillin(String keyName, boolean required, String desc, String childKeyName, boolean childRequired, String childDesc) {
		super(keyName, required, desc);
		Assert.notNull(childKeyName, "childKeyName");
		Assert.notNull(childDesc, "childDesc");
		this.childKeyName = childKeyName;
		this.childRequired = childRequired;
		this.childDesc = childDesc;
	}

	/**
	 * Returns null for any prefix, so callers never get a child constraint from this class.
	 */
	@Override
	public PropertyConstraint createChildConstraint(final String prefix) {
		// 子の制約は作成しない。
		return null;
	}
}
