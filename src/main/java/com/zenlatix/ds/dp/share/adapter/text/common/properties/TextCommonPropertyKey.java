/*
 * Fixed set of five property keys shared by the text code. Each key holds its literal name, a
 * localized description loaded when the class is initialized, and a required flag. PropertyUtil
 * reads values by these names and throws for a required key whose value is missing or empty.
 * DATA_FILE, ENCODING, APPEND and NEWLINE are required; OVERWRITE_MODE is optional.
 */
package com.zenlatix.ds.dp.share.adapter.text.common.properties;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.text.TextCommonI18N;

/**
 * TEXTモジュール共有のプロパティキーのEnumです。すべてのキーの文字列値はnullではありません。
 * 
 */
public class TextCommonPropertyKey implements PropertyKey {

	/**
	 * This is the literal key looked up in Properties, either alone or after a prefix and
	 * SEPARATOR.
	 */
	private final String name;
	private final String desc;
	private final boolean required;

	/** {@inheritDoc} */
	public String getName() {
		return name;
	}

	/** {@inheritDoc} */
	public String getDescription() {
		return desc;
	}

	/** {@inheritDoc} */
	public boolean isRequired() {
		return required;
	}

	/** データファイル名。string型。 */
	public static final TextCommonPropertyKey DATA_FILE = new TextCommonPropertyKey("DATA_FILE", TextCommonI18N.getString("prop.key.desc.data.file"), true); //$NON-NLS-1$ //$NON-NLS-2$
	/** データファイルのエンコード指定。string型。 */
	public static final TextCommonPropertyKey ENCODING = new TextCommonPropertyKey("ENCODING", TextCommonI18N.getString("prop.key.desc.encoding"), true);//$NON-NLS-1$ //$NON-NLS-2$
	/** 追記フラグ。 */
	public static final TextCommonPropertyKey APPEND = new TextCommonPropertyKey("APPEND", TextCommonI18N.getString("prop.key.desc.append"), true);//$NON-NLS-1$ //$NON-NLS-2$
	/** データファイルの改行文字コード。 */
	public static final TextCommonPropertyKey NEWLINE = new TextCommonPropertyKey("NEWLINE", TextCommonI18N.getString("prop.key.desc.newline"), true);//$NON-NLS-1$ //$NON-NLS-2$
	/** 上書きを許すか否か。 */
	public static final TextCommonPropertyKey OVERWRITE_MODE = new TextCommonPropertyKey("OVERWRITE_MODE", TextCommonI18N.getString("prop.key.desc.overwrite.mode"), false);//$NON-NLS-1$ //$NON-NLS-2$

	/**
	 * The constructor is private, so the five constants are the only instances; name and desc are
	 * checked for null before they are stored.
	 */
	private TextCommonPropertyKey(final String name, final String desc, final boolean required) {
		Assert.notNull(name, "name"); //$NON-NLS-1$
		Assert.notNull(desc, "desc"); //$NON-NLS-1$
		this.name = name;
		this.desc = desc;
		this.required = required;
	}
}
