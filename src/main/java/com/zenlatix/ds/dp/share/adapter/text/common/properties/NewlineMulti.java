/*
 * Offers a newline choice and reads it back. The constructors list Auto, CR, LF and CRLF (and
 * optionally None) by their Newline display names, with Auto preselected, and the PropertyKey and
 * shorter forms all delegate to the four-argument constructor. getNewline reads the stored display
 * name from Properties and turns it back into a Newline value.
 */
package com.zenlatix.ds.dp.share.adapter.text.common.properties;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.spi.constraint.Multi;
import com.zenlatix.ds.text.Newline;
import com.zenlatix.ds.text.TextCommonI18N;

import java.util.Properties;

/**
 * ユーザに改行コードを選択させるためのクラス。
 */
public class NewlineMulti extends Multi {
	/** キーオブジェクトからラベル・必須フラグ・記述を取得するコンストラクタ。 */
	public NewlineMulti(PropertyKey key) {
		this(key.getName(), key.isRequired(), key.getDescription());
	}
	/** キーオブジェクトからラベル・必須フラグ・記述を取得するコンストラクタ。noneがtrueなら「なし」を選択肢に含める。 */
	public NewlineMulti(PropertyKey key, boolean none) {
		this(key.getName(), key.isRequired(), key.getDescription(), none);
	}

	/** キー名をString型で指定するコンストラクタ。 */
	public NewlineMulti(final String name, final boolean required, final String desc) {
		this(name, required, desc, false);
	}
	
	/** キー名をString型で指定するコンストラクタ。noneがtrueなら「なし」を選択肢に含める。 */
	public NewlineMulti(final String name, final boolean required, final String desc, boolean none) {
		setLabel(name);
		setRequired(required);
		setShortcut("L"); //$NON-NLS-1$
		// When none is true, the None item goes second, right after Auto; otherwise the list has
		// four items.
		setItems((none)?
				new Item[] {
				new Item(Newline.AUTO.getDisplayName()),
				new Item(Newline.NONE.getDisplayName()),
				new Item(Newline.CR.getDisplayName()),
				new Item(Newline.LF.getDisplayName()),
				new Item(Newline.CRLF.getDisplayName())
				}
				:
				new Item[] {
				new Item(Newline.AUTO.getDisplayName()),
				new Item(Newline.CR.getDisplayName()),
				new Item(Newline.LF.getDisplayName()),
				new Item(Newline.CRLF.getDisplayName())
				}
		);
		setDescription(desc);
		setInitialValue(Newline.AUTO.getDisplayName());
	}

	/**
	 * プロパティから改行コードを取得する。
	 * 「Newline」列挙クラスに無いものは不正な設定としてInvalidPropertyConfigurationExceptionを投げる。
	 * @param props
	 * プロパティ群
	 * @param key
	 * キーオブジェクト
	 */
	public static Newline getNewline(final Properties props, final PropertyKey key) throws Exception {
		// With an empty prefix the lookup key is exactly the key name, because getPrefixedKeyName
		// adds nothing when the prefix is empty.
		return getNewline(props, "", key); //$NON-NLS-1$
	}

	/**
	 * プロパティから改行コードを取得する。
	 * 「Newline」列挙クラスに無いものは不正な設定としてInvalidPropertyConfigurationExceptionを投げる。
	 * @param props
	 * プロパティ群
	 * @param prefix
	 * プロパティキーの接頭辞
	 * @param key
	 * キーオブジェクト
	 */
	public static Newline getNewline(final Properties props, final String prefix, final PropertyKey key) throws Exception {
		Assert.notNull(props, "props"); //$NON-NLS-1$
		Assert.notNull(prefix, "prefix"); //$NON-NLS-1$
		Assert.notNull(key, "key"); //$NON-NLS-1$

		// The lookup key is prefix, SEPARATOR and key name, so prefix "out" with key NEWLINE reads
		// "out NEWLINE". A required key that is absent or empty throws here, before any mapping.
		final String dispName = PropertyUtil.getProperty(props, prefix, key);
		final Newline nl = Newline.getNewline(dispName);
		// A stored value that matches no Newline display name is reported as an invalid
		// configuration, with the value in the message.
		if (nl == null)
			throw new InvalidPropertyConfigurationException(TextCommonI18N.getString("invalid.property.exception.impossible.value", new String[] { dispName })); //$NON-NLS-1$
		return nl;
	}
}
