package com.zenlatix.ds.dp.share.adapter.text.common.properties;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.text.TextCommonI18N;

import java.util.Properties;

/**
 * プロパティ群を一元的に取り出すためのユーティリティクラス。
 * 
 */
public class PropertyUtil {
	/**
	 * 接頭辞とサブ番号の間に挟む文字列。
	 * defaultはドット（"."） */
	public static String INFIX = "."; //$NON-NLS-1$

	/**
	 * 接頭辞とキー名の間に挟む文字列。
	 * defaultは半角スペース
	 */
	public static String SEPARATOR = " "; //$NON-NLS-1$

	/**
	 * プロパティの値を取り出す。必須キーが無かったり、空だった場合はInvalidPropertyConfigurationExceptionがthrowされる。
	 * 
	 * @param props
	 *            プロパティ群
	 * @param key
	 *            キーオブジェクト
	 */
	public static String getProperty(final Properties props, final PropertyKey key) throws InvalidPropertyConfigurationException {
		// An empty prefix makes the lookup key just the key name.
		return getProperty(props, "", key); //$NON-NLS-1$
	}

	/**
	 * プロパティの値を取り出す。値が無いか空だった場合はデフォルト値を返す。
	 * 必須キーが無かったり、空だった場合はInvalidPropertyConfigurationExceptionがthrowされる。
	 * 
	 * @param props
	 *            プロパティ群
	 * @param key
	 *            キーオブジェクト
	 * @param defVal
	 *            デフォルト値
	 * @return プロパティ値
	 */
	public static String getProperty(final Properties props, final PropertyKey key, final String defVal) throws InvalidPropertyConfigurationException {
		// An empty prefix makes the lookup key just the key name.
		return getProperty(props, "", key, defVal); //$NON-NLS-1$
	}

	/**
	 * プロパティの値を取り出す。必須キーが無かったり、空だった場合はInvalidPropertyConfigurationExceptionがthrowされる。
	 * 
	 * @param props
	 *            プロパティ群
	 * @param prefix
	 *            プロパティキーの接頭辞
	 * @param key
	 *            キーオブジェクト
	 */
	public static String getProperty(final Properties props, final String prefix, final PropertyKey key) throws InvalidPropertyConfigurationException {
		Assert.notNull(props, "properties"); //$NON-NLS-1$
		Assert.notNull(prefix, "prefix"); //$NON-NLS-1$
		Assert.notNull(key, "key"); //$NON-NLS-1$
		// The key's own required flag decides whether a missing or empty value throws.
		return getProperty(props, prefix, key.getName(), key.isRequired());
	}

	/**
	 * プロパティの値を取り出す。値が無いか空だった場合はデフォルト値を返す。
	 * 必須キーが無かったり、空だった場合はInvalidPropertyConfigurationExceptionがthrowされる。
	 * 
	 * @param props
	 *            プロパティ群
	 * @param prefix
	 *            プロパティキーの接頭辞
	 * @param key
	 *            キーオブジェクト
	 * @param defVal
	 *            デフォルト値
	 * @return プロパティ値
	 */
	public static String getProperty(final Properties props, final String prefix, final PropertyKey key, final String defVal) throws InvalidPropertyConfigurationException {
		// props and prefix are checked by the overload this delegates to.
		Assert.notNull(key, "key"); //$NON-NLS-1$
		return getProperty(props, prefix, key.getName(), key.isRequired(), defVal);
	}

	/**
	 * プロパティの値を取り出す。
	 * 
	 * @param props
	 *            プロパティ群
	 * @param prefix
	 *            プロパティキーの接頭辞
	 * @param keyName
	 *            キー名
	 * @param required
	 *            必須か否か。trueなら必須。
	 */
	public static String getProperty(final Properties props, final String prefix, final String keyName, final boolean required) throws InvalidPropertyConfigurationException {
		Assert.notNull(props, "props"); //$NON-NLS-1$
		Assert.notNull(prefix, "prefix"); //$NON-NLS-1$
		Assert.notNull(keyName, "keyName"); //$NON-NLS-1$

		// The key looked up is prefix + SEPARATOR + keyName, or keyName alone when prefix is
		// empty.
		final String value = props.getProperty(getPrefixedKeyName(prefix, keyName));
		// Optional keys return null or "" unchanged; only required keys are checked.
		if (required) {
			// value is null on this path, so the message receives null as its second argument.
			if (value == null)
				throw new InvalidPropertyConfigurationException(TextCommonI18N.getString("invalid.property.exception.key.is.not.found", new String[] { keyName, value })); //$NON-NLS-1$ 
			if (value.equals("")) //$NON-NLS-1$
				throw new InvalidPropertyConfigurationException(TextCommonI18N.getString("invalid.property.exception.value.is.empty", new String[] { keyName, value })); //$NON-NLS-1$ 
		}
		return value;
	}

	/**
	 * プロパティの値を取り出す。値が無いか空の場合はデフォルト値を使用する。
	 * 
	 * @param props
	 *            プロパティ群
	 * @param prefix
	 *            プロパティキーの接頭辞
	 * @param keyName
	 *            キー名
	 * @param required
	 *            必須か否か。trueなら必須。
	 * @param defVal
	 *            デフォルト値。必須。
	 */
	public static String getProperty(final Properties props, final String prefix, final String keyName, final boolean required, final String defVal) throws InvalidPropertyConfigurationException {
		// defVal is checked before the lookup, so a null default fails even when the property is
		// set.
		Assert.notNull(defVal, "defVal"); //$NON-NLS-1$
		// The required check runs first: a missing required key still throws, and defVal only
		// replaces an absent or empty optional value.
		String value = getProperty(props, prefix, keyName, required);
		if (value == null || value.equals("")) //$NON-NLS-1$
			value = defVal;
		return value;
	}

	/**
	 * プロパティの設定された整数値を取得する。 値が空の場合はデフォルト値で代替する。
	 * 
	 * @param props
	 *            プロパティ群。
	 * @param key
	 *            キー。
	 * @param defVal
	 *            デフォルト値。
	 * @throws InvalidPropertyConfigurationException
	 *             値が不正な場合。
	 * @return 整数値。
	 */
	public static int getIntegerValue(final Properties props, final PropertyKey key, final int defVal) throws InvalidPropertyConfigurationException {
		return getIntegerValue(props, "", key, defVal); //$NON-NLS-1$
	}

	/**
	 * プロパティの設定された整数値を取得する。 値が空の場合はデフォルト値で代替する。
	 * 
	 * @param props
	 *            プロパティ群。
	 * @param prefix
	 *            プロパティキーの接頭辞。
	 * @param key
	 *            キー。
	 * @param defVal
	 *            デフォルト値。
	 * @throws InvalidPropertyConfigurationException
	 *             値が不正な場合。
	 * @return 整数値。
	 */
	public static int getIntegerValue(final Properties props, final String prefix, final PropertyKey key, final int defVal) throws InvalidPropertyConfigurationException {
		Assert.notNull(props, "properties"); //$NON-NLS-1$
		Assert.notNull(prefix, "prefix"); //$NON-NLS-1$
		Assert.notNull(key, "key"); //$NON-NLS-1$

		final String keyName = key.getName();
		String value = getProperty(props, prefix, key);
		// The required check has already run in getProperty, so defVal only covers optional keys.
		// A non-empty value that is not a number throws.
		return ((value == null || value.equals(""))) ? defVal : getIntegerValue(keyName, value); //$NON-NLS-1$
	}

	/**
	 * 文字列を整数値に変換する。
	 * 
	 * @param keyName
	 *            キー名。
	 * @param value
	 *            値。
	 * @throws InvalidPropertyConfigurationException
	 *             値が不正な場合。
	 * @return 整数値。
	 */
	public static int getIntegerValue(final String keyName, final String value) throws InvalidPropertyConfigurationException {
		try {
			// parseInt does not trim and accepts only int range: " 12", "1.5" and "3000000000" all
			// throw.
			return Integer.parseInt(value);
		} catch (NumberFormatException nfe) {
			throw new InvalidPropertyConfigurationException(TextCommonI18N.getString("invalid.property.exception.value.is.not.numeric", new String[] { keyName, value })); //$NON-NLS-1$
		}
	}

	/**
	 * プロパティの設定された真偽値を取得する。 真偽は"true"/"false"で判定する。
	 * 
	 * @param props
	 *            プロパティ群。
	 * @param key
	 *            キー。
	 * @param defVal
	 *            デフォルト値。
	 * @return 真偽値。
	 * @throws InvalidPropertyConfigurationException
	 *             値が不正な場合。
	 */
	public static boolean getBooleanValue(final Properties props, final PropertyKey key, final boolean defVal) throws InvalidPropertyConfigurationException {
		// Only the exact strings "true" and "false" are accepted.
		return getBooleanValue(props, "", key, "true", "false", defVal); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	/**
	 * プロパティの設定された真偽値を取得する。 真偽は"true"/"false"で判定する。
	 * 
	 * @param props
	 *            プロパティ群。
	 * @param prefix
	 *            プロパティキーの接頭辞。
	 * @param key
	 *            キー。
	 * @param defVal
	 *            デフォルト値。
	 * @return 真偽値。
	 * @throws InvalidPropertyConfigurationException
	 *             値が不正な場合。
	 */
	public static boolean getBooleanValue(final Properties props, final String prefix, final PropertyKey key, final boolean defVal) throws InvalidPropertyConfigurationException {
		return getBooleanValue(props, prefix, key, "true", "false", defVal); //$NON-NLS-1$ //$NON-NLS-2$ 
	}

	/**
	 * プロパティの設定された真偽値を取得する。 真偽は指定の文字列で判定する。
	 * 
	 * @param props
	 *            プロパティ群。
	 * @param key
	 *            キー。
	 * @param yes
	 *            真を表す文字列。
	 * @param no
	 *            偽を表す文字列。
	 * @param defVal
	 *            デフォルト値。
	 * @return 真偽値。
	 * @throws InvalidPropertyConfigurationException
	 *             値が不正な場合。
	 */
	public static boolean getBooleanValue(final Properties props, final PropertyKey key, final String yes, final String no, final boolean defVal) throws InvalidPropertyConfigurationException {
		return getBooleanValue(props, "", key, yes, no, defVal); //$NON-NLS-1$
	}

	/**
	 * プロパティの設定された真偽値を取得する。 真偽は指定の文字列で判定する。
	 * 
	 * @param props
	 *            プロパティ群。
	 * @param prefix
	 *            プロパティキーの接頭辞。
	 * @param key
	 *            キー。
	 * @param yes
	 *            真を表す文字列。
	 * @param no
	 *            偽を表す文字列。
	 * @param defVal
	 *            デフォルト値。
	 * @return 真偽値。
	 * @throws InvalidPropertyConfigurationException
	 *             値が不正な場合。
	 */
	public static boolean getBooleanValue(final Properties props, final String prefix, final PropertyKey key, final String yes, final String no, final boolean defVal) throws InvalidPropertyConfigurationException {
		Assert.notNull(key, "key"); //$NON-NLS-1$
		// The key's required flag decides whether a missing value throws or falls back to defVal.
		return getBooleanValue(props, prefix, key.getName(), key.isRequired(), yes, no, defVal);
	}

	/**
	 * プロパティの設定された真偽値を取得する。 真偽は"true"/"false"で判定する。
	 * 
	 * @param props
	 *            プロパティ群。
	 * @param keyName
	 *            キー名。
	 * @param required
	 *            必須か否か。
	 * @param defVal
	 *            デフォルト値。
	 * @return 真偽値。
	 * @throws InvalidPropertyConfigurationException
	 *             必須の場合に値が空、または値が不正な場合。
	 */
	public static boolean getBooleanValue(final Properties props, final String keyName, final boolean required, final boolean defVal) throws InvalidPropertyConfigurationException {
		return getBooleanValue(props, "", keyName, required, "true", "false", defVal); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	/**
	 * プロパティの設定された真偽値を取得する。 真偽は"true"/"false"で判定する。
	 * 
	 * @param props
	 *            プロパティ群。
	 * @param prefix
	 *            プロパティキーの接頭辞。
	 * @param keyName
	 *            キー名。
	 * @param required
	 *            必須か否か。
	 * @param defVal
	 *            デフォルト値。
	 * @return 真偽値。
	 * @throws InvalidPropertyConfigurationException
	 *             必須の場合に値が空、または値が不正な場合。
	 */
	public static boolean getBooleanValue(final Properties props, final String prefix, final String keyName, final boolean required, final boolean defVal) throws InvalidPropertyConfigurationException {
		return getBooleanValue(props, prefix, keyName, required, "true", "false", defVal); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * プロパティの設定された真偽値を取得する。 真偽は指定の文字列で判定する。
	 * 
	 * @param props
	 *            プロパティ群。
	 * @param prefix
	 *            プロパティキーの接頭辞。
	 * @param keyName
	 *            キー名。
	 * @param required
	 *            必須か否か。
	 * @param yes
	 *            真を表す文字列。
	 * @param no
	 *            偽を表す文字列。
	 * @param defVal
	 *            デフォルト値。
	 * @return 真偽値。
	 * @throws InvalidPropertyConfigurationException
	 *             必須の場合に値が空、または値が不正な場合。
	 */
	public static boolean getBooleanValue(final Properties props, final String prefix, final String keyName, final boolean required, final String yes, final String no, final boolean defVal) throws InvalidPropertyConfigurationException {
		// yes and no must be non-blank. If they are equal, yes is tested first and wins.
		Assert.notNullNorBlank(yes, "yes"); //$NON-NLS-1$
		Assert.notNullNorBlank(no, "no"); //$NON-NLS-1$

		final String value = getProperty(props, prefix, keyName, required);
		// The match is exact and case-sensitive: with yes "true", "TRUE" is rejected instead of
		// being read as true.
		if (value != null && !value.equals("")) { //$NON-NLS-1$
			if (yes.equals(value))
				return true;
			if (no.equals(value))
				return false;
			throw new InvalidPropertyConfigurationException(TextCommonI18N.getString("invalid.property.exception.value.is.invalid", new String[] { keyName, value })); //$NON-NLS-1$
		} else
			return defVal;
	}

	/** 接頭辞と、キー名で構成された文字列を返す。 */
	public static String getPrefixedKeyName(String prefix, String keyName) {
		Assert.notNull(prefix, "prefix"); //$NON-NLS-1$
		Assert.notNull(keyName, "keyName"); //$NON-NLS-1$
		// Example: prefix "out" and key "ENCODING" give "out ENCODING"; an empty prefix gives
		// "ENCODING". SEPARATOR is read on every call.
		return ((prefix.equals("")) ? "" : prefix + SEPARATOR) + keyName; //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * 接頭辞と番号で構成したサブ接頭辞に、キー名を付けた文字列を返す
	 * 
	 * @return 「サブ接頭辞 + キー名」のような形式で返す
	 */
	public static String getPrefixedKeyName(String prefix, int subNum, String keyName) {
		// Example: prefix "out", subNum 2 and key "ENCODING" give "out.2 ENCODING".
		return getPrefixedKeyName(getPrefix(prefix, subNum), keyName);
	}

	/** 接頭辞と番号で構成したサブ接頭辞を返す */
	public static String getPrefix(String prefix, int subNum) {
		Assert.notNull(prefix, "prefix"); //$NON-NLS-1$
		Assert.greaterThan(0, subNum, "subNum"); //$NON-NLS-1$
		// Example: prefix "out" and subNum 2 give "out.2"; an empty prefix gives "2".
		return ((prefix.equals("")) ? "" : prefix + INFIX) + subNum; //$NON-NLS-1$ //$NON-NLS-2$
	}

	private PropertyUtil() {
		// このクラスはインスタンス化できない。
	}
}
